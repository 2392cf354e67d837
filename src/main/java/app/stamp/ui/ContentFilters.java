/*
 * Builds filters that hide certain children in a tree. A ContentFilter matches objects held by one
 * containment reference whose class is one of a given set. Its ContentDecorator drops those
 * objects from a node's list of children.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Filters of the children a tree shows.
 */
public final class ContentFilters {

    private ContentFilters() {
    }

    /**
     * A filter that leaves out the children held in the reference whose class is one of the given
     * classes (or a subclass of one).
     */
    public static ContentFilter excluding(EReference reference, Collection<EClass> classes) {
        // The classes collection is stored, not copied, so later changes to it change what the
        // filter excludes.
        return new ContentFilter(reference, classes);
    }

    /** Leaves out some children held in one reference. */
    public static final class ContentFilter {

        private final EReference reference;
        private final Collection<EClass> classes;

        ContentFilter(EReference reference, Collection<EClass> classes) {
            this.reference = reference;
            this.classes = classes;
        }

        /** Whether the filter leaves the child out. */
        public boolean excludes(Object child) {
            // Children that are not EObjects are always kept.
            if (!(child instanceof EObject)) {
                return false;
            }
            EObject object = (EObject) child;
            // The reference is compared by identity with the child's containing feature, so a
            // child of the same class held in another reference stays. isSuperTypeOf is true for
            // the class itself as well.
            return object.eContainmentFeature() == reference
                    && classes.stream().anyMatch(c -> c.isSuperTypeOf(object.eClass()));
        }

        /** The decorator that applies this filter to the children of each node. */
        public ContentDecorator createContentDecorator() {
            // The parent is ignored. A new list is returned and the given one is left unchanged:
            // same order, minus the excluded children.
            return (parent, children) -> children.stream().filter(c -> !excludes(c))
                    .collect(Collectors.toList());
        }
    }

    /** Changes the children a node shows. */
    @FunctionalInterface
    public interface ContentDecorator {
        List<Object> decorate(Object parent, List<Object> children);
    }
}
