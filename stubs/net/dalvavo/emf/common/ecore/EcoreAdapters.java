/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): adapting objects to a type.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.core.runtime.Adapters;

/** Adapts objects to types. */
public final class EcoreAdapters {

    private EcoreAdapters() {
    }

    /**
     * The object as the given type: itself when it is one, otherwise what it adapts to (it being
     * IAdaptable, or through an adapter factory registered with the platform), or null.
     */
    public static <T> T adapt(Class<T> type, Object object) {
        return Adapters.adapt(object, type, true);
    }
}
