/*
 * Property table for signal rows that chooses a renderer and an editor for each cell from the kind
 * reported by its row context. TYPE_CONTROL_ACTION and TYPE_FEEDBACK cells open a signal-table
 * dialog over control links or feedback links, TYPE_IO cells open an input/output dialog,
 * TYPE_VALUE cells render Boolean values as checkboxes, and all other kinds use the plain value
 * renderer and editor. Every editor created per row starts on two clicks, and configureColumns
 * afterwards lowers the first column's value editor to zero.
 */
package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.dalvavo.emf.edit.provider.swing.SwingLabelProvider;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.ui.view.swing.InputOutputPanel;
import net.dalvavo.stpa.stamp.ui.view.swing.SignalTablePanel;

import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class SignalPropertyTable extends PropertyTableBase {

    /**
     * These are cell kinds compared with rowContext.getCell().getKind(); kinds not listed here
     * fall through to the value renderer and editor.
     */
    private static final int TYPE_VALUE = 0;
    private static final int TYPE_CONTROL_ACTION = 3;
    private static final int TYPE_FEEDBACK = 4;
    private static final int TYPE_IO = 5;

    private static final String IO_LABEL = "I/O";

    public SignalPropertyTable(TransactionalEditingDomain domain) {
        super(domain);
    }
    
    @Override
    protected void configureColumns(TableColumnModel columnModel, ColumnModel model, ItemModel itemModel) {
        super.configureColumns(columnModel, model, itemModel);
        // Only the first column's editor is set to click count 0, and only if it is a value cell
        // editor. Editors created per row use click count 2.
        TableCellEditor cellEditor = columnModel.getColumn(0).getCellEditor();
        if (cellEditor instanceof CellEditors.ValueCellEditor) {
            ((CellEditors.ValueCellEditor)cellEditor).setClickCountToStart(0);
        }
    }
    
    @Override
    protected TableCellRenderer createRenderer(RowContext rowContext, ItemModel itemModel) {
        // For example, kind 0 gets the checkbox renderer, kinds 3, 4 and 5 get the embedded label
        // renderer, and kind 1 or 2 gets the value renderer.
        int type = rowContext.getCell().getKind();
        if (type == TYPE_VALUE) {
            return new BooleanCellRenderer(rowContext, itemModel);
        } else if (type == TYPE_CONTROL_ACTION || type == TYPE_FEEDBACK || type == TYPE_IO) {
            return new EmbeddedRenderer(rowContext, itemModel, new SwingLabelProvider(this.getAdapterFactory()));
        } else {
            return new CellEditors.ValueCellRenderer(rowContext, itemModel);
        }
    }

    @Override
    protected TableCellEditor createEditor(RowContext rowContext, ItemModel itemModel) {
        if (rowContext.getCell().getKind() == TYPE_CONTROL_ACTION) {
            // The dialog panel is configured with the CONTROL_LINK class, its LINK__SIGNALS
            // feature and CONTROL_ACTION, and overrides the header with the control-action text;
            // "CA" is the label given to the dialog editor.
            DialogCellEditor editor = new DialogCellEditor(rowContext, itemModel, new SignalTablePanel(itemModel, STAMPPackage.Literals.CONTROL_LINK, STAMPPackage.Literals.LINK__SIGNALS, STAMPPackage.Literals.CONTROL_ACTION) {
                private static final long serialVersionUID = 1L;

                @Override
                protected String getSignalHeader() {
                    return UiMessages.signal_dialog_panel_control_action_header;
                }
            }, "CA");
            editor.setClickCountToStart(2);
            return editor;
        } else if (rowContext.getCell().getKind() == TYPE_FEEDBACK) {
            // Same as the control-action case, but with FEEDBACK_LINK and FEEDBACK, the feedback
            // header and the label "FB".
            DialogCellEditor editor = new DialogCellEditor(rowContext, itemModel, new SignalTablePanel(itemModel, STAMPPackage.Literals.FEEDBACK_LINK, STAMPPackage.Literals.LINK__SIGNALS, STAMPPackage.Literals.FEEDBACK) {
                private static final long serialVersionUID = 1L;

                @Override
                protected String getSignalHeader() {
                    return UiMessages.signal_dialog_panel_feedback_header;
                }
            }, "FB");
            editor.setClickCountToStart(2);
            return editor;
        } else if (rowContext.getCell().getKind() == TYPE_IO) {
            // The input/output panel is built on CONTROL_ACTION and labelled with IO_LABEL.
            DialogCellEditor editor = new DialogCellEditor(rowContext, itemModel, new InputOutputPanel(itemModel, STAMPPackage.Literals.CONTROL_ACTION), IO_LABEL);
            editor.setClickCountToStart(2);
            return editor;
        } else {
            // Any other kind, including TYPE_VALUE, is edited with the plain value editor.
            CellEditors.ValueCellEditor editor = new CellEditors.ValueCellEditor(rowContext, itemModel);
            editor.setClickCountToStart(2);
            return editor;
        }
    }
    
    /**
     * Shows a Boolean editable value as a checkbox and any other value as the default label.
     */
    class BooleanCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -1445762715407663903L;

        /**
         * Both arguments are ignored; the renderer reads everything from the cell value.
         */
        public BooleanCellRenderer(RowContext row, ItemModel itemModel) {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
            // The super call applies the selection and focus colours, font and border to the
            // default label. These are copied onto the checkbox and panel below, so a checkbox
            // cell looks like its neighbours.
            Component renderer = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
            if(obj instanceof IItemPropertySource) {
                IItemPropertySource src = (IItemPropertySource) obj;
                // The value is read as the property source's editable value; a result that is not
                // a Boolean, including null, keeps the default label.
                Object value = src.getEditableValue(obj);
                if(value instanceof Boolean) {
                    // A new panel and checkbox are built on each render call for such cells.
                    JPanel panel = new JPanel();
                    panel.setLayout(new BorderLayout());
                    JCheckBox cb = new JCheckBox();
                    cb.setSelected((Boolean)value);
                    cb.setForeground(super.getForeground());
                    cb.setBackground(super.getBackground());
                    panel.setFont(super.getFont());
                    panel.setForeground(super.getForeground());
                    panel.setBackground(super.getBackground());
                    panel.setBorder(super.getBorder());
                    panel.add(cb, BorderLayout.CENTER);
                    renderer = panel;
                }
            }
            return renderer;
        }
    }
}
