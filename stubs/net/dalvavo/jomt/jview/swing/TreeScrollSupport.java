/*
 * Stand-in for the host's tree scroll support (jview swing).
 */
package net.dalvavo.jomt.jview.swing;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;

/** Keeps a tree's selected row scrolled into view. */
public class TreeScrollSupport {

    private static final String KEY = TreeScrollSupport.class.getName();

    private final TreeSelectionListener listener;

    /** Installs the support on the tree. */
    public TreeScrollSupport(JTree tree) {
        this.listener = e -> {
            if (e.getNewLeadSelectionPath() != null) {
                tree.scrollPathToVisible(e.getNewLeadSelectionPath());
            }
        };
        tree.addTreeSelectionListener(listener);
        tree.putClientProperty(KEY, this);
    }

    /** Removes the support from the tree (null and trees without it are ignored). */
    public static void uninstall(JTree tree) {
        if (tree == null) {
            return;
        }
        Object support = tree.getClientProperty(KEY);
        if (support instanceof TreeScrollSupport) {
            tree.removeTreeSelectionListener(((TreeScrollSupport) support).listener);
            tree.putClientProperty(KEY, null);
        }
    }
}
