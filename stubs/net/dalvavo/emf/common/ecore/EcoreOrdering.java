/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): the default order of model objects.
 */
package net.dalvavo.emf.common.ecore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * The model order: objects compare by their place in the containment tree (a container before
 * its contents, contents in the order of their containing features and lists).
 */
public final class EcoreOrdering {

    private EcoreOrdering() {
    }

    /** The comparator of the model order. */
    public static <T extends EObject> Comparator<T> comparator() {
        return (a, b) -> {
            List<Integer> pathA = path(a);
            List<Integer> pathB = path(b);
            for (int i = 0; i < Math.min(pathA.size(), pathB.size()); i++) {
                int c = Integer.compare(pathA.get(i), pathB.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(pathA.size(), pathB.size());
        };
    }

    /** The indexes from the root down to the object (feature index, then index in the list). */
    private static List<Integer> path(EObject object) {
        List<Integer> path = new ArrayList<>();
        for (EObject current = object; current.eContainer() != null; current = current.eContainer()) {
            EObject container = current.eContainer();
            Object value = container.eGet(current.eContainingFeature());
            int index = value instanceof List ? ((List<?>) value).indexOf(current) : 0;
            path.add(index);
            path.add(container.eClass().getFeatureID(current.eContainingFeature()));
        }
        Collections.reverse(path);
        return path;
    }
}
