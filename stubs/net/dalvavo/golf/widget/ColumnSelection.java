/*
 * Stand-in for the host widget toolkit's ColumnSelection: the selected columns of a grid.
 */
package net.dalvavo.golf.widget;

public class ColumnSelection {

    private final int[] indices;

    public ColumnSelection(int[] indices) {
        this.indices = indices.clone();
    }

    /** The selected column indices, in selection order. */
    public int[] getIndices() {
        return indices.clone();
    }
}
