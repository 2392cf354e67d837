/*
 * Stand-in for the host's table style (jview): gives a JTable the host's look and behaviour.
 */
package net.dalvavo.jomt.jview;

import java.awt.Color;

import javax.swing.JTable;

/** Applies the host's table style. */
public final class TableStyles {

    private TableStyles() {
    }

    /**
     * Rows at least as tall as the font needs, visible grid lines, fixed column order, and a cell
     * edit ended when the table loses the focus.
     */
    public static void apply(JTable table) {
        table.setRowHeight(Math.max(table.getRowHeight(), table.getFontMetrics(table.getFont()).getHeight() + 4));
        table.setShowGrid(true);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
