/*
 * Stand-in for the host's project queries: finds the models (analyses, diagrams, tables, ...)
 * stored in a project.
 */
package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

/**
 * Queries over the objects stored in a project: the elements of its facets and everything they
 * contain (so a diagram or table is found whether a facet holds it directly or a model element of
 * the facet contains it), in containment order.
 * <p>
 * A lookup key chooses where to search: {@code null} means the whole project; a {@code String} is
 * a facet id and narrows the search to that facet when the project has it (otherwise the whole
 * project is searched).
 */
public final class ProjectElements {

    private ProjectElements() {
    }

    /**
     * The first object under the key that is an instance of the type and passes the filter (null:
     * any), or null; a null project gives null.
     */
    public static <T> T findFirst(Project project, Object key, Class<T> type, Predicate<? super T> filter) {
        for (EObject object : findAll(project, key)) {
            if (type.isInstance(object)) {
                T candidate = type.cast(object);
                if (filter == null || filter.test(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /** Every object under the key; a null project gives an empty list. */
    public static List<EObject> findAll(Project project, Object key) {
        List<EObject> found = new ArrayList<>();
        if (project == null) {
            return found;
        }
        Facet facet = key instanceof String ? project.getFacet((String) key) : null;
        if (facet != null) {
            addContents(facet, found);
        } else if (key == null || key instanceof String) {
            for (EObject other : project.eContents()) {
                addContents(other, found);
            }
        } else {
            throw new IllegalArgumentException("Not a project lookup key: " + key);
        }
        return found;
    }

    /** Every object of the project that is an instance of the type; a null project gives an empty list. */
    public static <T> List<T> findAll(Project project, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (EObject object : findAll(project, (Object) null)) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    private static void addContents(EObject facet, List<EObject> found) {
        for (TreeIterator<EObject> it = facet.eAllContents(); it.hasNext();) {
            found.add(it.next());
        }
    }
}
