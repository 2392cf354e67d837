/*
 * Moves the focus of the current table editor to a cell. It finds the JTable behind the editor's
 * table view, picks the row, checks both indices against the table's size, and then selects the
 * cell, scrolls to it and focuses the table.
 */
package app.stamp.ui;

import javax.swing.JTable;

import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;

/** Acts on the table of the current table editor. */
public final class TableActions {

    private TableActions() {
    }

    /**
     * Selects a cell of the current editor's table, scrolls to it and gives the table the focus.
     *
     * @param row    the row index, or -1 for the selected row (the first row when none is)
     * @param col    the column index
     */
    public static void focusCell(int row, int col) {
        EditorPane editor = AppContext.instance.getCurrentEditor();
        if (editor == null || !(editor.getView() instanceof AbstractTableView)) {
            return;
        }
        AbstractTableView view = (AbstractTableView) editor.getView();
        if (view.getViewer() == null) {
            return;
        }
        JTable table = (JTable) view.getViewer().getComponent();
        // With row -1 and no selected row, getSelectedRow gives -1 and max lifts it to row 0; with
        // row -1 and row 4 selected, row 4 is used.
        int target = row >= 0 ? row : Math.max(0, table.getSelectedRow());
        // A row or column index past the table's end makes the call do nothing instead of
        // throwing.
        if (target >= table.getRowCount() || col >= table.getColumnCount()) {
            return;
        }
        table.changeSelection(target, col, false, false);
        table.scrollRectToVisible(table.getCellRect(target, col, true));
        table.requestFocusInWindow();
    }
}
