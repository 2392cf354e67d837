package app.stamp.ui;

/**
 * Where a table cell sits: the cell (its kind) and the column (its index).
 */
public interface RowContext {

    /** The cell the renderer or editor is made for. */
    Cell getCell();

    /** The column of that cell. */
    Column getColumn();

    /** A cell of a property table. */
    interface Cell {
        /** The kind of the cell, as the table's column set defines it (0 = plain value). */
        int getKind();
    }

    /** A column of a property table. */
    interface Column {
        /** The position of the column in the table, from 0. */
        int getIndex();
    }
}
