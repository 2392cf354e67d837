/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): the default order of model objects.
 */
package net.dalvavo.emf.common.ecore;

import java.util.Comparator;

import org.eclipse.emf.ecore.EObject;

/**
 * The model order: objects compare by their place in the containment tree (a container before
 * its contents, contents in the order of their containing features and lists).
 */
public final class EcoreOrdering {

    private EcoreOrdering() {
    }

    /** The comparator of the model order (Comparators.defaultOrder). */
    public static <T extends EObject> Comparator<T> comparator() {
        return Comparators.defaultOrder()::compare;
    }
}
