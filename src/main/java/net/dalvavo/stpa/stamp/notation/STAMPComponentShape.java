/*
 * Reads the locked flag and writes the copied flag of a component shape, each by feature name.
 */
package net.dalvavo.stpa.stamp.notation;

/** The shape of a component: it contains its compartments and may be locked or a copy. */
public interface STAMPComponentShape extends STAMPCompartmentableShape {

    default boolean isLocked() {
        // Comparing with Boolean.TRUE makes a null or non-boolean value read as unlocked.
        return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature("locked")));
    }

    default void setCopied(boolean copied) {
        eSet(eClass().getEStructuralFeature("copied"), copied);
    }
}
