/*
 * Renders model tree cells. The default renderer first sets the colours, border and default icons;
 * then the text and, when one is given, the icon are replaced with what the render context reports
 * for the node, and the style's font is applied.
 */
package app.stamp.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of a model tree (whose nodes are the model objects) with the text and icon a
 * render context gives, in a cell style.
 */
public class TreeLabelProvider extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final transient RenderContext labels;
    private final transient TreeCellStyle style;

    public TreeLabelProvider(RenderContext labels, TreeCellStyle style) {
        this.labels = labels;
        this.style = style;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The super call must come first: it sets the selection colours and the default leaf or
        // folder icon that the lines below override.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        String text = labels.getText(value);
        // A null text from the render context gives an empty label.
        setText(text == null ? "" : text);
        Icon icon = labels.getIcon(value);
        if (icon != null) {
            setIcon(icon);
        }
        if (style.getFont() != null) {
            setFont(style.getFont());
        }
        return this;
    }
}
