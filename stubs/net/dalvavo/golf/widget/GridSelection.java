/*
 * Stand-in for the host widget toolkit's GridSelection: the selection of a grid (table) widget,
 * rows and columns. As a Selection it holds the selected rows' objects.
 */
package net.dalvavo.golf.widget;

import java.util.Iterator;
import java.util.List;

public class GridSelection implements Selection {

    private final RowSelection rowSelection;
    private final ColumnSelection columnSelection;

    public GridSelection(RowSelection rowSelection, ColumnSelection columnSelection) {
        this.rowSelection = rowSelection;
        this.columnSelection = columnSelection;
    }

    /**
     * The selection of a grid: a CellSelection when exactly one row and one column are selected,
     * else a GridSelection.
     *
     * @param rows the selected row indices
     * @param rowObjects the objects of those rows, at the same positions
     * @param columns the selected column indices
     */
    public static GridSelection of(int[] rows, List<?> rowObjects, int[] columns) {
        if (rows.length == 1 && columns.length == 1) {
            return new CellSelection(rowObjects.get(0), columns[0]);
        }
        return new GridSelection(new RowSelection(rowObjects), new ColumnSelection(columns));
    }

    public RowSelection getRowSelection() {
        return rowSelection;
    }

    public ColumnSelection getColumnSelection() {
        return columnSelection;
    }

    @Override
    public int size() {
        return rowSelection.getElements().size();
    }

    @Override
    public Iterator<Object> iterator() {
        return rowSelection.getElements().iterator();
    }
}
