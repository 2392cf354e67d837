/*
 * Captures the look and feel's tree font once, at construction, so an existing style does not pick
 * up a later change of look and feel.
 */
package app.stamp.ui;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * How a model tree draws its cells: the font of its labels (the look and feel's tree font).
 */
public class TreeCellStyle {

    private final Font font;

    public TreeCellStyle() {
        this.font = UIManager.getFont("Tree.font");
    }

    /** The font of the cells, or null for the tree's own. */
    public Font getFont() {
        return font;
    }
}
