/*
 * Stand-in for the host's table framework: a cell showing the row number.
 */
package net.dalvavo.table;

/** A cell showing the number of its row, counted from 1. */
public interface RowNumberCell extends CellDescriptor {

    @Override
    default Object getValue(Tuple row, Tuple column) {
        return row.getIndex() + 1;
    }

    @Override
    default void setValue(Tuple row, Tuple column, Object value) {
        throw new UnsupportedOperationException("A row number cannot be set");
    }
}
