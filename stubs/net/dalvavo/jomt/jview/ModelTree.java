/*
 * Stand-in for the host's model tree (jview): the tree that shows model objects.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree of model objects; it is empty until a binder gives it a model. Its tree model's nodes are
 * the model objects themselves (see TreeBinder), so getLastPathComponent() of a path is an object.
 */
public class ModelTree extends JTree {

    private static final long serialVersionUID = 1L;

    public ModelTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        setRootVisible(true);
        setShowsRootHandles(true);
    }
}
