/*
 * Scrolls a JTable to a cell while leaving the selection unchanged.
 */
package app;

import java.awt.Rectangle;

import javax.swing.JTable;

/** Helpers for the plug-in's JTables. */
public final class TableUtils {

    private TableUtils() {
    }

    /** Scrolls the table so that the cell at the row and column is visible (no selection change). */
    public static void scrollToRow(JTable table, int row, int column) {
        // A row outside the table does nothing.
        if (row < 0 || row >= table.getRowCount()) {
            return;
        }
        // The column is clamped into range; for example, -1 gives 0, and 9 in a four-column table
        // gives 3.
        int col = Math.max(0, Math.min(column, table.getColumnCount() - 1));
        Rectangle cell = table.getCellRect(row, col, true);
        table.scrollRectToVisible(cell);
    }
}
