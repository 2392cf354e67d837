/*
 * Wraps the scroll pane of a project tree so the main window can hand it out as its tree view;
 * StructureTreeHandler reaches the JTree through the pane's viewport.
 */
package app.stamp.ui;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The scroll pane of a project tree, as a view placed in the main window.
 */
public class TreeScrollView {

    private final JScrollPane scrollPane;

    public TreeScrollView(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    /** The scroll pane holding the tree. */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** The window holding the tree, or null while the tree is not shown in a window. */
    public Component getComponent() {
        // Found by walking up from the pane on every call, so it is null until the pane is added
        // to a window.
        return SwingUtilities.getWindowAncestor(scrollPane);
    }
}
