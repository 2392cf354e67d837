/*
 * Handles the show-in-structure-tree command. canExecute and execute both work out the target
 * model element from the selection and look up the main window's project JTree, so the command is
 * enabled only when both exist. execute then walks the tree's nodes and selects, and scrolls to,
 * the first node whose user object is that very target. The target and the tree are worked out
 * again on every call rather than kept.
 */
package app.stamp.ui;

import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;

/**
 * The host's show-in-structure-tree command (common.ShowInStructureTree): selects, in the main
 * window's project tree, the node of the model element that the selected diagram element shows
 * (for a diagram, the diagram itself). Enabled for one selected diagram element.
 */
public class StructureTreeHandler {

    @Evaluate
    public boolean canExecute(Selection selection) {
        return target(selection) != null && findTree() != null;
    }

    @Execute
    public void execute(Selection selection) {
        EObject target = target(selection);
        JTree tree = findTree();
        // Returns quietly when the selection or the tree changed after enablement, or when the
        // tree's root is not a Swing tree node.
        if (target == null || tree == null || !(tree.getModel().getRoot() instanceof TreeNode)) {
            return;
        }
        // depthFirstEnumeration visits children before their parents and walks the model's nodes,
        // not the visible rows, so collapsed branches are searched too.
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            // Matches by identity, not equals, so only the node holding the very same object is
            // chosen; the first match ends the search.
            if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() == target) {
                TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }

    /** The model element of the one selected diagram element (a diagram counts as itself). */
    private static EObject target(Selection selection) {
        List<DiagramElement> elements = DiagramSelections.collect(selection, ChildrenCollector.ofType(DiagramElement.class));
        // No selected diagram element, or several, give no target, which disables the command.
        if (elements.size() != 1) {
            return null;
        }
        EObject model = DiagramElementUtil.getModelElement(elements.get(0));
        // A diagram element without a model element, such as a diagram, is itself the target.
        return model != null ? model : elements.get(0);
    }

    /** The project tree of the main window, or null. */
    private static JTree findTree() {
        MainWindow window = AppContext.instance.getMainWindow();
        Object view = window == null ? null : window.getTreeView();
        // The tree view is either a TreeScrollView whose viewport shows the JTree, or a JTree
        // itself; anything else gives null.
        if (view instanceof TreeScrollView && ((TreeScrollView) view).getScrollPane().getViewport().getView() instanceof JTree) {
            return (JTree) ((TreeScrollView) view).getScrollPane().getViewport().getView();
        }
        return view instanceof JTree ? (JTree) view : null;
    }
}
