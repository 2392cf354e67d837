/*
 * Holds an immutable feature path and evaluates it on model objects. getValues walks the path step
 * by step from one object: each feature maps every current object to its value, lists are
 * flattened and nulls dropped, and the optional type filters only the final result.
 * findReferencing inverts the path by running getValues on every object of the model. Builder
 * collects features in call order and build copies them into a new instance, so the paths it has
 * already built do not change.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A feature path of the model, as the table cells, joins and content providers bind to it: the
 * features followed from an object, with an optional type the reached objects must have.
 */
public final class ProviderRegistry {

    private final List<EStructuralFeature> features;
    private final EClass type;
    private final boolean recursive;

    private ProviderRegistry(List<EStructuralFeature> features, EClass type, boolean recursive) {
        // The list is copied before it is wrapped, so later changes to the caller's array or
        // builder list never reach the path.
        this.features = Collections.unmodifiableList(new ArrayList<>(features));
        this.type = type;
        this.recursive = recursive;
    }

    /** The path of one feature. */
    public static ProviderRegistry forFeature(EStructuralFeature feature) {
        return new ProviderRegistry(Collections.singletonList(feature), null, false);
    }

    /** The path of the features, followed in this order. */
    public static ProviderRegistry forPath(EStructuralFeature[] features) {
        return new ProviderRegistry(Arrays.asList(features), null, false);
    }

    /** A builder of a path. */
    public static Builder builder() {
        return new Builder();
    }

    /** The features followed, in order. */
    public List<EStructuralFeature> getFeatures() {
        return features;
    }

    /** The first feature of the path. */
    public EStructuralFeature getFeature() {
        // An empty path gives null.
        return features.isEmpty() ? null : features.get(0);
    }

    /** The type the reached objects must have, or null. */
    public EClass getType() {
        return type;
    }

    public boolean isRecursive() {
        return recursive;
    }

    /** The objects reached from the object along the path (of the type, when one is set). */
    public List<Object> getValues(EObject object) {
        // With an empty path the result is just the object itself, subject to the type filter.
        List<Object> current = new ArrayList<>(Collections.singletonList(object));
        for (EStructuralFeature feature : features) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                // Objects whose class lacks the feature are skipped, so over mixed types only
                // objects that have the feature contribute; a non-EObject value reached mid-path
                // ends its branch, e.g. [X, 5] at the next step keeps only X's value.
                if (item instanceof EObject && ((EObject) item).eClass().getEAllStructuralFeatures().contains(feature)) {
                    Object value = ((EObject) item).eGet(feature);
                    if (value instanceof Collection) {
                        next.addAll((Collection<?>) value);
                    } else if (value != null) {
                        next.add(value);
                    }
                }
            }
            current = next;
        }
        if (type != null) {
            // The type is checked only at the end of the path, never at intermediate steps.
            current.removeIf(item -> !type.isInstance(item));
        }
        return current;
    }

    /**
     * The objects of the model (the object's resource set, or its root's contents) whose path
     * value holds the object: for a one-feature path of a reference, the objects referring to it.
     */
    public Set<EObject> findReferencing(EObject object) {
        // Insertion order keeps the scan order of the contents and drops duplicates.
        LinkedHashSet<EObject> result = new LinkedHashSet<>();
        EObject root = EcoreUtil.getRootContainer(object);
        // The whole resource set is scanned when the root lies in a resource of one; otherwise
        // only the root's containment tree is scanned.
        Iterator<?> contents = root.eResource() != null && root.eResource().getResourceSet() != null
                ? root.eResource().getResourceSet().getAllContents()
                : EcoreUtil.getAllContents(Collections.singleton(root));
        while (contents.hasNext()) {
            Object item = contents.next();
            // Every scanned object evaluates the full path, so the work grows with model size; the
            // object itself is included when its own path leads back to it.
            if (item instanceof EObject && getValues((EObject) item).contains(object)) {
                result.add((EObject) item);
            }
        }
        return result;
    }

    /** Builds a path: via/feature/source/reference add a feature, target ends it. */
    public static final class Builder {
        /**
         * via, feature, source, target and reference all append the same way; only the order of
         * the calls decides the path.
         */
        private final List<EStructuralFeature> features = new ArrayList<>();
        private EClass type;
        private boolean recursive;

        private Builder() {
        }

        /** Follows a reference. */
        public Builder via(EReference reference) {
            features.add(reference);
            return this;
        }

        /** Follows a feature. */
        public Builder feature(EStructuralFeature feature) {
            features.add(feature);
            return this;
        }

        /** Starts at a reference. */
        public Builder source(EReference reference) {
            features.add(reference);
            return this;
        }

        /** Ends at a feature. */
        public Builder target(EStructuralFeature feature) {
            features.add(feature);
            return this;
        }

        /** Follows a reference. */
        public Builder reference(EReference reference) {
            features.add(reference);
            return this;
        }

        /** Keeps only the reached objects of this type. */
        public Builder type(EClass type) {
            this.type = type;
            return this;
        }

        /** Whether the path reaches a list: the values are read as the last feature gives them. */
        public Builder multiple(boolean multiple) {
            return this;
        }

        public Builder recursive(boolean recursive) {
            this.recursive = recursive;
            return this;
        }

        public ProviderRegistry build() {
            // Each build copies the features collected so far, so later builder calls do not alter
            // paths already built.
            return new ProviderRegistry(features, type, recursive);
        }
    }
}
