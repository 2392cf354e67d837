/*
 * Stand-in for the host's generic table mode (table.ui.mode): the mode of a table editor's view. A
 * press of any mouse button on a cell selects that cell first, so that a context menu opened there
 * acts on it; a double click on an editable cell starts editing it.
 */
package net.dalvavo.table.ui.mode;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;

/** Selects the cell under a mouse press; edits it on a double click. */
public class GenericTableMode implements Mode {

    public GenericTableMode(EditorPane editor) {
    }

    /** Listens to the mouse on the view's table. */
    @Override
    public void install(Object view) {
        if (view instanceof AbstractTableView && ((AbstractTableView) view).getViewer() != null) {
            JTable table = (JTable) ((AbstractTableView) view).getViewer().getComponent();
            table.addMouseListener(this);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!(e.getSource() instanceof JTable) || !SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        JTable table = (JTable) e.getSource();
        Point point = e.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        if (row >= 0 && column >= 0 && !table.isCellSelected(row, column)) {
            table.changeSelection(row, column, false, false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof JTable && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            int column = table.columnAtPoint(e.getPoint());
            if (row >= 0 && column >= 0 && !table.isEditing() && table.isCellEditable(row, column)) {
                table.editCellAt(row, column);
            }
        }
    }
}
