/*
 * Stand-in for the host's table framework: a grid, the rows and columns built from a table.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The rows and columns built from a table: a row tuple per tuple of the row datasets and a column
 * tuple per tuple of the column datasets, in dataset order.
 */
public interface Grid extends EObject {

    default Table getTable() {
        return (Table) eGet(eClass().getEStructuralFeature("table"));
    }

    /** The row tuples. */
    @SuppressWarnings("unchecked")
    default EList<Tuple> getTuples() {
        return (EList<Tuple>) eGet(eClass().getEStructuralFeature("tuples"));
    }

    /** The column tuples: a fixed column's tuple holds its ObjectElement, a query column's the query results. */
    @SuppressWarnings("unchecked")
    default EList<Tuple> getThird() {
        return (EList<Tuple>) eGet(eClass().getEStructuralFeature("columnTuples"));
    }

    /**
     * Runs the table's queries again and updates the rows and columns to their results. A tuple
     * whose elements still hold the same objects is kept as it is, so only changed tuples are
     * added, moved or removed.
     */
    default void refresh() {
        Table table = getTable();
        TableEvaluator.update(getTuples(), table == null ? null : table.getRowDatasets());
        TableEvaluator.update(getThird(), table == null ? null : table.getColumnDatasets());
    }

    /** The descriptor of the cells of a column: the fixed column's, or its dynamic dataset's first. */
    default CellDescriptor getCellDescriptor(Tuple column) {
        Dataset dataset = TableEvaluator.datasetOf(column);
        if (dataset instanceof DynamicDataset) {
            EList<CellDescriptor> descriptors = ((DynamicDataset) dataset).getCellDescriptors();
            return descriptors.isEmpty() ? null : descriptors.get(0);
        }
        EObject element = column.getElements().isEmpty() ? null : column.getValue(0);
        return element instanceof ObjectElement ? ((ObjectElement) element).getCellDescriptor() : null;
    }

    /** The header text of a column: the fixed column's label, or its dataset's header value. */
    default String getColumnLabel(Tuple column) {
        Dataset dataset = TableEvaluator.datasetOf(column);
        Object text = null;
        if (dataset instanceof DynamicDataset) {
            EList<CellDescriptor> descriptors = ((DynamicDataset) dataset).getHeaderDescriptors();
            text = descriptors.isEmpty() ? null : descriptors.get(0).getValue(column, column);
        } else if (!column.getElements().isEmpty() && column.getValue(0) instanceof ObjectElement) {
            Label label = ((ObjectElement) column.getValue(0)).getLabel();
            text = label == null ? null : label.getText();
        }
        return text == null ? "" : text.toString();
    }
}
