/*
 * Builds Swing renderers and cell editors for property tables over a transactional editing domain,
 * giving the column kind equal to HCF_COLUMN_TYPE a dialog editor and every other column a value
 * editor.
 */
package app.stamp.ui;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.emf.edit.provider.swing.SwingLabelProvider;
import net.dalvavo.stpa.stamp.ui.view.swing.HazardScenarioEditorPanel;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TableEditorFactory extends PropertyTableBase {

    public TableEditorFactory(TransactionalEditingDomain domain) {
        super(domain);
    }

    @Override
    protected TableCellRenderer createRenderer(RowContext table, ItemModel model) {
        // Each call makes a new renderer with its own label provider over the inherited adapter
        // factory.
        return new EmbeddedRenderer(table, model, new SwingLabelProvider(getAdapterFactory()));
    }

    private static final int HCF_COLUMN_TYPE = 3;

    @Override
    protected TableCellEditor createEditor(RowContext descriptor, ItemModel tableModel) {
        int columnType = descriptor.getCell().getKind();
        switch (columnType) {
            case HCF_COLUMN_TYPE:
                DialogCellEditor cellEditor = new DialogCellEditor(descriptor, tableModel,
                        new HazardScenarioEditorPanel(tableModel), "HCF");
                // The dialog editor starts only after two clicks, so a single click does not begin
                // editing.
                cellEditor.setClickCountToStart(2);
                return cellEditor;

            default:
                break;
        }
        return new CellEditors.ValueCellEditor(descriptor, tableModel);
    }
}
