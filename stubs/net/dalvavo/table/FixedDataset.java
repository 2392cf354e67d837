/*
 * Stand-in for the host's table framework: a dataset of fixed elements, one tuple (row or column) per element.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;

/** A dataset whose tuples are fixed: one per element of its element sets, in order. */
public interface FixedDataset extends Dataset {

    @SuppressWarnings("unchecked")
    default EList<ElementSet> getElementSets() {
        return (EList<ElementSet>) eGet(eClass().getEStructuralFeature("elementSets"));
    }
}
