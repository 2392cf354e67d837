/*
 * Stand-in for the host widget toolkit's CellSelection: a grid selection of exactly one cell.
 */
package net.dalvavo.golf.widget;

import java.util.Collections;

public class CellSelection extends GridSelection {

    /** The cell at the given row object's row and column. */
    public CellSelection(Object rowObject, int column) {
        super(new RowSelection(Collections.singletonList(rowObject)), new ColumnSelection(new int[] {column}));
    }
}
