/*
 * Describes a property table's columns: how many there are and, per column index, the kind of cell
 * it holds.
 */
package app.stamp.ui;

/**
 * The columns of a property table: how many there are and the kind of each column's cells.
 */
public interface ColumnModel {

    int getColumnCount();

    /** The kind of a column's cells (see PropertyTableBase.getCellKind). */
    int getCellKind(int column);
}
