/*
 * Stand-in for the host's table framework: how a join treats a base object without partner.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.Enumerator;

/** How a join treats an object of its base query that has no partner. */
public enum JoinType implements Enumerator {
    /** The tuple is kept, with an empty element for the join. */
    LEFT_OUTER;

    @Override
    public int getValue() {
        return ordinal();
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getLiteral() {
        return name();
    }
}
