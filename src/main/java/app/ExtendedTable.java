/*
 * Sets up the shared table look and editing behaviour once, in the constructor, and keeps no
 * further state.
 */
package app;

import javax.swing.JTable;

/**
 * The JTable the table views and dialogs show: rows never shrink below the font's height, a click
 * on a cell selects just that cell, and a cell edit ends when the table loses the focus.
 */
public class ExtendedTable extends JTable {

    private static final long serialVersionUID = 1L;

    public ExtendedTable() {
        // The font height plus 4 pixels of padding is used only when it is larger than the current
        // row height; for example, a font height of 16 gives rows 20 pixels high.
        setRowHeight(Math.max(getRowHeight(), getFontMetrics(getFont()).getHeight() + 4));
        setCellSelectionEnabled(true);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // Columns keep their model order, so column indices from the model match the view.
        getTableHeader().setReorderingAllowed(false);
    }
}
