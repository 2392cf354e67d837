/*
 * Stand-in for the host's table framework: a table, the column datasets and row datasets that a grid is built from.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A table: its columns come from the column datasets, its rows from the row datasets. */
public interface Table extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Dataset> getColumnDatasets() {
        return (EList<Dataset>) eGet(eClass().getEStructuralFeature("columnDatasets"));
    }

    @SuppressWarnings("unchecked")
    default EList<Dataset> getRowDatasets() {
        return (EList<Dataset>) eGet(eClass().getEStructuralFeature("rowDatasets"));
    }

    /**
     * A new grid that holds this table (the grid contains it from now on) and the row and column
     * tuples its datasets give now; {@link Grid#refresh()} brings them up to date later.
     */
    default Grid createGrid() {
        Grid grid = (Grid) TableEvaluator.create("Grid");
        grid.eSet(grid.eClass().getEStructuralFeature("table"), this);
        grid.refresh();
        return grid;
    }
}
