/*
 * Stand-in for the host's project queries: finds the models (analyses, diagrams, tables, ...)
 * stored in a project.
 */
package net.dalvavo.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Queries over the objects stored in a project: the elements of its facets and everything they
 * contain (so a diagram or table is found whether a facet holds it directly or a model element of
 * the facet contains it), in containment order.
 * <p>
 * A lookup key chooses where to search: {@code null} means the whole project; a {@code String} is
 * a facet id and narrows the search to that facet when the project has it (otherwise the whole
 * project is searched); an {@link EClass} keeps the objects of the project that are instances of
 * it; an {@link EReference} takes the values of that reference on the objects of the project (and
 * on its facets).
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
        if (key instanceof String && project.getFacet((String) key) != null) {
            addContents(project.getFacet((String) key), found);
        } else if (key == null || key instanceof String || key instanceof EClass) {
            for (EObject facet : project.eContents()) {
                addContents(facet, found);
            }
            if (key instanceof EClass) {
                found.removeIf(object -> !((EClass) key).isInstance(object));
            }
        } else if (key instanceof EReference) {
            EReference reference = (EReference) key;
            for (TreeIterator<EObject> it = project.eAllContents(); it.hasNext();) {
                EObject holder = it.next();
                if (holder.eClass().getEAllReferences().contains(reference)) {
                    Object value = holder.eGet(reference);
                    if (value instanceof Collection) {
                        for (Object item : (Collection<?>) value) {
                            found.add((EObject) item);
                        }
                    } else if (value != null) {
                        found.add((EObject) value);
                    }
                }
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
