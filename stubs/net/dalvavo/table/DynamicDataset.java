/*
 * Stand-in for the host's table framework: a dataset whose tuples come from queries.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;

/**
 * A dataset whose tuples come from its queries: a tuple holds one element per query, in query
 * order, and a join gives one tuple per joined pair. Used for columns, its header descriptors give
 * each column's header and its cell descriptors the column's cells.
 */
public interface DynamicDataset extends Dataset {

    @SuppressWarnings("unchecked")
    default EList<DataQuery> getQueries() {
        return (EList<DataQuery>) eGet(eClass().getEStructuralFeature("queries"));
    }

    @SuppressWarnings("unchecked")
    default EList<CellDescriptor> getHeaderDescriptors() {
        return (EList<CellDescriptor>) eGet(eClass().getEStructuralFeature("headerDescriptors"));
    }

    @SuppressWarnings("unchecked")
    default EList<CellDescriptor> getCellDescriptors() {
        return (EList<CellDescriptor>) eGet(eClass().getEStructuralFeature("cellDescriptors"));
    }
}
