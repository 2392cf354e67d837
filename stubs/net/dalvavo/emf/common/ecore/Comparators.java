/*
 * Stand-in for the host's EMF helpers (emf.common.ecore): comparators of model objects.
 */
package net.dalvavo.emf.common.ecore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/** Orders model objects. */
public final class Comparators {

    private Comparators() {
    }

    /**
     * The model order: objects are compared by their place in the containment tree (a container
     * before its contents, then list order), across the resources of a resource set in resource
     * order. Objects that are not EObjects come last, in no particular order.
     */
    public static Comparator<Object> defaultOrder() {
        return (a, b) -> {
            if (!(a instanceof EObject) || !(b instanceof EObject)) {
                return Boolean.compare(!(a instanceof EObject), !(b instanceof EObject));
            }
            List<Integer> pathA = path((EObject) a);
            List<Integer> pathB = path((EObject) b);
            for (int i = 0; i < Math.min(pathA.size(), pathB.size()); i++) {
                int c = Integer.compare(pathA.get(i), pathB.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(pathA.size(), pathB.size());
        };
    }

    /** Compares objects by the value of an attribute, with the given comparator of its values. */
    public static <T> Comparator<EObject> byAttribute(EAttribute attribute, Class<T> type,
            Comparator<? super T> comparator) {
        return (a, b) -> comparator.compare(valueOf(a, attribute, type), valueOf(b, attribute, type));
    }

    private static <T> T valueOf(EObject object, EAttribute attribute, Class<T> type) {
        if (object == null || !attribute.getEContainingClass().isSuperTypeOf(object.eClass())) {
            return null;
        }
        Object value = object.eGet(attribute);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Indices from the resource (set) down to the object. */
    private static List<Integer> path(EObject object) {
        List<Integer> path = new ArrayList<>();
        EObject current = object;
        while (current.eContainer() != null) {
            EObject container = current.eContainer();
            Object siblings = container.eGet(current.eContainmentFeature());
            int index = siblings instanceof List ? ((List<?>) siblings).indexOf(current) : 0;
            path.add(0, index);
            path.add(0, container.eClass().getFeatureID(current.eContainmentFeature()));
            current = container;
        }
        Resource resource = current.eResource();
        if (resource != null) {
            path.add(0, resource.getContents().indexOf(current));
            ResourceSet set = resource.getResourceSet();
            path.add(0, set == null ? 0 : set.getResources().indexOf(resource));
        }
        return path;
    }
}
