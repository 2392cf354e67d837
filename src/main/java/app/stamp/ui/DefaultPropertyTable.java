/*
 * Property table in which cells are drawn by an EmbeddedRenderer backed by a label provider on the
 * table's adapter factory and are edited by a ValueCellEditor.
 */
package app.stamp.ui;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.emf.edit.provider.swing.SwingLabelProvider;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Every cell is drawn with the embedded renderer and edited with a value cell editor at click
 * count 2.
 */
public class DefaultPropertyTable extends PropertyTableBase {
    
    public DefaultPropertyTable(TransactionalEditingDomain domain) {
        super(domain);
    }
    
    @Override
    protected TableCellRenderer createRenderer(RowContext rowContext, ItemModel itemModel) {
        // A new label provider is built for each renderer from the table's current adapter
        // factory.
        return new EmbeddedRenderer(rowContext, itemModel, new SwingLabelProvider(this.getAdapterFactory()));
    }
    
    @Override
    protected TableCellEditor createEditor(RowContext rowContext, ItemModel itemModel) {
        CellEditors.ValueCellEditor editor = new CellEditors.ValueCellEditor(rowContext, itemModel);
        // Editing starts only after two clicks, so a single click selects the cell without opening
        // the editor.
        editor.setClickCountToStart(2);
        return editor;
    }
    
}
