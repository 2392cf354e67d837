/*
 * A table cell editor that shows a label with the cell's text and, after the current event, opens
 * a modal dialog holding a shared panel. A BaseTablePanel is configured with the cell's model
 * value before the dialog opens and gets onCommit after it closes. Editing then stops with the
 * value the cell already had. clickCountToStart decides which events start editing.
 */
package app.stamp.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell in a modal dialog that shows the given panel (which edits the row's element
 * itself, through commands). The cell's value is left as it is; editing stops when the dialog is
 * closed.
 */
public class DialogCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final JComponent panel;
    private final String title;
    private int clickCountToStart = 1;
    /**
     * The cell value seen when editing began, returned unchanged as the editor value.
     */
    private transient Object value;

    /**
     * @param rowContext the cell edited
     * @param itemModel  the table's item model, which the panel reads the row's element from
     * @param panel      what the dialog shows
     * @param title      the dialog title
     */
    public DialogCellEditor(RowContext rowContext, Object itemModel, JComponent panel, String title) {
        this.panel = panel;
        this.title = title;
    }

    /**
     * How editing starts: the number of mouse clicks needed (2 = double click); 0 starts it on any
     * event, a key press included.
     */
    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent) {
            return ((MouseEvent) event).getClickCount() >= clickCountToStart;
        }
        // Non-mouse events start editing only when clickCountToStart is 0, and a null event always
        // does; with 2, a single click (count 1) does not start it.
        return clickCountToStart == 0 || event == null;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected,
            int row, int column) {
        this.value = cellValue;
        if (panel instanceof BaseTablePanel) {
            // The panel gets the model's value of the cell (e.g. a list of elements), not its text.
            Object modelValue = table.getModel() instanceof PropertyTableBase
                    ? ((PropertyTableBase) table.getModel()).getRawValue(table.convertRowIndexToModel(row),
                            table.convertColumnIndexToModel(column))
                    : cellValue;
            ((BaseTablePanel) panel).configureCellEditor(modelValue, table, row, column);
        }
        JLabel label = new JLabel(cellValue == null ? "" : cellValue.toString());
        // Opening later lets the table install the label as its editor before the modal dialog
        // holds up this call.
        SwingUtilities.invokeLater(() -> openDialog(table));
        return label;
    }

    private void openDialog(JTable table) {
        Window owner = SwingUtilities.getWindowAncestor(table);
        JDialog dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(table);
        dialog.setVisible(true);
        // setVisible returns only after the modal dialog closes; the panel is then taken out so
        // the next dialog can hold it.
        dialog.getContentPane().remove(panel);
        if (panel instanceof BaseTablePanel) {
            ((BaseTablePanel) panel).onCommit();
        }
        stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
