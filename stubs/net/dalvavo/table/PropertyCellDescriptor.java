/*
 * Stand-in for the host's table framework: a cell that shows a feature of one element of its row.
 */
package net.dalvavo.table;

import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * A cell showing a feature of the row's element at the query index (the element that query put in
 * the tuple). A row without that element, or whose element lacks the feature, has an empty cell.
 */
public interface PropertyCellDescriptor extends CellDescriptor {

    default int getQueryIndex() {
        return (Integer) eGet(eClass().getEStructuralFeature("queryIndex"));
    }

    default void setQueryIndex(int queryIndex) {
        eSet(eClass().getEStructuralFeature("queryIndex"), queryIndex);
    }

    default void setEditable(boolean editable) {
        eSet(eClass().getEStructuralFeature("editable"), editable);
    }

    default void setMultiValued(boolean multiValued) {
        eSet(eClass().getEStructuralFeature("multiValued"), multiValued);
    }

    default EStructuralFeature getFeature() {
        return (EStructuralFeature) eGet(eClass().getEStructuralFeature("feature"));
    }

    default void setFeature(EStructuralFeature feature) {
        eSet(eClass().getEStructuralFeature("feature"), feature);
    }

    @Override
    default Object getValue(Tuple row, Tuple column) {
        EObject target = target(row);
        return target == null ? null : target.eGet(getFeature());
    }

    @SuppressWarnings("unchecked")
    @Override
    default void setValue(Tuple row, Tuple column, Object value) {
        EObject target = target(row);
        if (target == null) {
            throw new IllegalArgumentException("The cell has no element with the feature " + getFeature());
        }
        EStructuralFeature feature = getFeature();
        if (feature.isMany()) {
            ECollections.setEList((EList<Object>) target.eGet(feature), (List<Object>) value);
        } else {
            target.eSet(feature, value);
        }
    }

    /** The row's element that has this descriptor's feature, or null. */
    private EObject target(Tuple row) {
        int index = getQueryIndex();
        EStructuralFeature feature = getFeature();
        if (row == null || feature == null || index < 0 || index >= row.getElements().size()) {
            return null;
        }
        EObject element = row.getValue(index);
        return element != null && element.eClass().getEAllStructuralFeatures().contains(feature) ? element : null;
    }
}
