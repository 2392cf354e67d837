/*
 * Renders table cells as word-wrapped text areas and grows each row to fit its tallest wrapped
 * cell. For a PropertyTableBase model it renders the raw model value instead of the value passed
 * in. A list becomes one line per item and a model object becomes its plain label.
 */
package app.stamp.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.eclipse.emf.ecore.EObject;

/**
 * Draws a cell as wrapped, multi-line text: the model object (or each object of a list, one a
 * line) as its render context labels it. A row grows to the height its tallest cell needs.
 */
public class EmbeddedRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * This is the padding for an unfocused cell. The focus border replaces it, and it is restored
     * on the next unfocused cell, because one component draws every cell.
     */
    private static final Border NO_FOCUS = new EmptyBorder(1, 2, 1, 2);

    private final transient RenderContext renderContext;

    public EmbeddedRenderer(RowContext rowContext, ItemModel itemModel, RenderContext renderContext) {
        this.renderContext = renderContext;
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
        setBorder(NO_FOCUS);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Object shown = value;
        // Row and column are view indices, so they are converted to model indices before the raw
        // value is read. Without this, a sorted or reordered table would show another cell's
        // value.
        if (table.getModel() instanceof PropertyTableBase) {
            shown = ((PropertyTableBase) table.getModel()).getRawValue(table.convertRowIndexToModel(row),
                    table.convertColumnIndexToModel(column));
        }
        setText(textOf(shown));
        setFont(table.getFont());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        if (hasFocus) {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        } else {
            setBorder(NO_FOCUS);
        }
        int width = table.getColumnModel().getColumn(column).getWidth();
        // Fixing the width to the column's and leaving the height open makes the preferred height
        // that of the wrapped text. A zero-width column is treated as 1 wide.
        setSize(Math.max(width, 1), Short.MAX_VALUE);
        int height = getPreferredSize().height;
        // Rows only grow: a taller cell raises the row height, and a shorter one never lowers it.
        if (height > table.getRowHeight(row)) {
            table.setRowHeight(row, height);
        }
        return this;
    }

    private String textOf(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Collection) {
            List<String> lines = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                lines.add(textOf(item));
            }
            return String.join("\n", lines);
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        // A model object shows its plain label, as the table model's text does (the table's
        // adapter factory gives no item labels).
        if (value instanceof EObject) {
            return PropertyTableBase.plainLabel((EObject) value);
        }
        String text = renderContext == null ? null : renderContext.getText(value);
        return text == null ? value.toString() : text;
    }
}
