/*
 * Builds the cell renderers and editors for a property table bound to a transactional editing
 * domain, choosing per column: columns past index 4 get an embedded renderer and a dialog editor
 * holding a UCA panel, and all others get plain value cells. Every editor starts only on a double
 * click.
 */
package app.stamp.ui;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.emf.edit.provider.swing.SwingLabelProvider;
import net.dalvavo.stpa.stamp.ui.view.swing.UcaPanel;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class StampTableUI extends PropertyTableBase {

    public StampTableUI(TransactionalEditingDomain domain) {
        super(domain);
    }

    protected TableCellRenderer createRenderer(RowContext descriptor,
            ItemModel model) {
        if (isUcaColumn(descriptor)) {
            return new EmbeddedRenderer(descriptor, model, new SwingLabelProvider(getAdapterFactory()));
        } else {
            return new CellEditors.ValueCellRenderer(descriptor, model);
        }
    }

    protected TableCellEditor createEditor(RowContext descriptor,
            ItemModel model) {
        if (isUcaColumn(descriptor)) {
            DialogCellEditor editor = new DialogCellEditor(descriptor, model,
                    new UcaPanel(model), "UCA");
            editor.setClickCountToStart(2);
            return editor;
        } else {
            CellEditors.ValueCellEditor editor = new CellEditors.ValueCellEditor(descriptor, model);
            editor.setClickCountToStart(2);
            return editor;
        }
    }

    protected boolean isUcaColumn(RowContext descriptor) {
        // Index 4 still counts as a value column; index 5 and up are treated as UCA columns.
        return descriptor.getColumn().getIndex() > 4;
    }

}
