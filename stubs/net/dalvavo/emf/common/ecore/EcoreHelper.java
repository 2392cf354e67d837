/*
 * Stand-in for the host's EMF helper (emf.common.ecore): lookups along the containment tree.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/** Lookups along the containment tree of EMF objects. */
public final class EcoreHelper {

    private EcoreHelper() {
    }

    /**
     * The nearest container of the object (the object itself included) that is an instance of
     * the type, or null when there is none (or the object is null).
     */
    public static <T> T findAncestor(Class<T> type, EObject object) {
        for (EObject current = object; current != null; current = current.eContainer()) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
        }
        return null;
    }
}
