/*
 * Defines the life cycle of a cell-editing panel. Widgets are built once at construction,
 * configureCellEditor loads a cell before each time the dialog opens, and onCommit or onCancel
 * ends each opening.
 */
package app.stamp.ui;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The panel a {@link DialogCellEditor} shows for a cell: it builds its widgets once, is
 * configured with the clicked cell each time the dialog opens, and is told when the dialog closes.
 */
public abstract class BaseTablePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the panel's widgets through {@link #initComponents(ItemModel)}.
     *
     * @param itemModel the model of the table whose cells open this panel
     */
    protected BaseTablePanel(ItemModel itemModel) {
        // initComponents runs before the subclass's own field initializers and constructor body.
        // It must not rely on subclass fields, and values it stores in fields that have
        // initializers are overwritten afterwards.
        initComponents(itemModel);
    }

    /** Creates and lays out the panel's widgets; called once, by the constructor. */
    protected abstract void initComponents(ItemModel model);

    /**
     * Shows the clicked cell: called before the dialog opens.
     *
     * @param value  the cell's value
     * @param table  the table holding the cell (not this panel's table)
     * @param row    the cell's row in that table
     * @param column the cell's column in that table
     */
    protected abstract void configureCellEditor(Object value, JTable table, int row, int column);

    /** The dialog was closed with its changes kept; the panel lets go of the cell. */
    protected void onCommit() {
    }

    /** The dialog was cancelled; the panel lets go of the cell. */
    protected void onCancel() {
    }
}
