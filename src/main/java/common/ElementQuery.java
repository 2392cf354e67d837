/*
 * Picks the model object behind the first selected item. For a row tuple in a grid selection, the
 * first selected column's cell descriptor gives a query index, and the row's element at that index
 * is the object. Any other item stands for itself.
 */
package common;

import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Grid;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Tuple;

/** Reads objects of a type out of selections and other iterables. */
public final class ElementQuery {

    private ElementQuery() {
    }

    /** The first item, or null when there is none. */
    public static Object first(Iterable<?> items) {
        if (items != null) {
            for (Object item : items) {
                // Returns the first element the iterator yields; a null or empty iterable gives
                // null.
                return item;
            }
        }
        return null;
    }

    /**
     * The model object of the first selected item: for a row tuple, the element of its first
     * selected cell (the row's element whose feature the cell's column shows; null for other
     * cells), else the item.
     */
    public static Object getModelElement(Iterable<?> items) {
        Object item = first(items);
        if (item instanceof Tuple) {
            Tuple tuple = (Tuple) item;
            Grid grid = tuple.getGrid();
            // A plain iterable carries no column selection, so a tuple in it yields null.
            int[] columns = items instanceof GridSelection ? ((GridSelection) items).getColumnSelection().getIndices() : new int[0];
            // The column index is turned into the grid's column object through getThird before its
            // cell descriptor is looked up.
            CellDescriptor cell = columns.length == 0 || grid == null ? null : grid.getCellDescriptor(grid.getThird().get(columns[0]));
            int index = cell instanceof PropertyCellDescriptor ? ((PropertyCellDescriptor) cell).getQueryIndex() : -1;
            // Example: selected columns [2] whose descriptor has query index 1 return the row's
            // value 1; an index of -1, or one past the row's elements, gives null.
            return index < 0 || index >= tuple.getElements().size() ? null : tuple.getValue(index);
        }
        return item;
    }
}
