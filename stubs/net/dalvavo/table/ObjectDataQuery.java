/*
 * Stand-in for the host's table framework: a query over given model objects.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A query over its source objects. Without a feature it gives the sources themselves, plus their
 * direct contents if it includes contents, or all their contents if it is recursive. With a
 * feature it gives the feature's values on the sources, and if recursive also the values on those
 * values, and so on. A unique query drops repeated objects.
 */
public interface ObjectDataQuery extends DataQuery {

    @SuppressWarnings("unchecked")
    default EList<EObject> getSources() {
        return (EList<EObject>) eGet(eClass().getEStructuralFeature("sources"));
    }

    default EReference getFeature() {
        return (EReference) eGet(eClass().getEStructuralFeature("feature"));
    }

    default void setFeature(EReference feature) {
        eSet(eClass().getEStructuralFeature("feature"), feature);
    }

    default boolean isRecursive() {
        return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature("recursive")));
    }

    default void setRecursive(boolean recursive) {
        eSet(eClass().getEStructuralFeature("recursive"), recursive);
    }

    default boolean isIncludeContents() {
        return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature("includeContents")));
    }

    default void setIncludeContents(boolean includeContents) {
        eSet(eClass().getEStructuralFeature("includeContents"), includeContents);
    }

    default boolean isUnique() {
        return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature("unique")));
    }

    default void setUnique(boolean unique) {
        eSet(eClass().getEStructuralFeature("unique"), unique);
    }
}
