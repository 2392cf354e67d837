/*
 * Edits boolean table cells with a check box that starts editing on a single click. While
 * getTableCellEditorComponent loads the value, a flag makes stopCellEditing refuse. The change
 * events fired by setting the box therefore do not end the edit and commit the old value, while a
 * later user toggle stops editing normally. The nested Factory gives each property a new editor
 * around a new check box.
 */
package common;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import net.dalvavo.emf.edit.provider.swing.PropertyEditorFactory;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

/**
 * A check box cell editor: a single click toggles the value. Loading the cell's value into the
 * check box does not end the edit, so a listener that stops editing on every change of the box
 * commits only the user's toggle.
 */
public class EditorBase extends DefaultCellEditor implements CellEditor {

    private static final long serialVersionUID = 1L;

    private boolean loading;

    public EditorBase(JCheckBox checkBox) {
        super(checkBox);
        setClickCountToStart(1);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        loading = true;
        try {
            // A cell holding a property source shows that source's editable value; any other value
            // goes to the box as it is.
            Object truth = value instanceof IItemPropertySource ? ((IItemPropertySource) value).getEditableValue(value) : value;
            return super.getTableCellEditorComponent(table, truth, isSelected, row, column);
        } finally {
            // Reset in finally so an exception during loading cannot leave every later stop
            // refused.
            loading = false;
        }
    }

    /** Ends the edit with the box's value; while the cell's value is being loaded, does nothing. */
    @Override
    public boolean stopCellEditing() {
        if (loading) {
            // Returning false tells the table that the edit is still running.
            return false;
        }
        return super.stopCellEditing();
    }

    /** Makes check box editors. */
    public static class Factory implements PropertyEditorFactory {

        @Override
        public CellEditor createCellEditor(Object object, IItemPropertyDescriptor itemPropertyDescriptor) {
            return new EditorBase(new JCheckBox());
        }
    }
}
