/*
 * Renders list cells in two steps: the default renderer first sets colours and borders, then the
 * text and icon are replaced with what the RenderContext gives. dispose passes cleanup on to that
 * context.
 */
package app.stamp.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list and combo box renderer that shows each item with the text and icon its render context
 * gives.
 */
public class BaseCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final transient RenderContext context;

    public BaseCellRenderer(RenderContext context) {
        this.context = context;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // Called first for the selection colours and focus border; for a null value its output is
        // kept as it is.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value != null) {
            String text = context.getText(value);
            // A null text shows as empty rather than falling back to toString.
            setText(text == null ? "" : text);
            setIcon(context.getIcon(value));
        }
        return this;
    }

    /** Disposes the render context; the renderer is no longer used. */
    public void dispose() {
        context.dispose();
    }
}
