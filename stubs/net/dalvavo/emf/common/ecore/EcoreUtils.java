/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): lookups along an object's containers.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EObject;

/** Container lookups on EMF objects. */
public final class EcoreUtils {

    private EcoreUtils() {
    }

    /** The object itself or its nearest container that is of the type, or null. */
    public static <T> T getContainerOfType(Class<T> type, EObject object) {
        for (EObject current = object; current != null; current = current.eContainer()) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
        }
        return null;
    }
}
