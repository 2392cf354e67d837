/*
 * Reports the raw container of a link end, which may be any EObject, or null when the link end is
 * detached.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.ecore.EObject;

/** An input or output end of a link outside the components. */
public interface LinkEnd extends LinkableElement {

    /** The object that contains this link end. */
    default EObject getOwner() {
        return eContainer();
    }
}
