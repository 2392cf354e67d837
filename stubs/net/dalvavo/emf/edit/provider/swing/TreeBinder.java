/*
 * Stand-in for the host's Swing tree binder (emf.edit.provider.swing): shows a model object and
 * its contents in a JTree and keeps the tree up to date while the model changes.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import app.stamp.ui.DecoratingAdapterFactory;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Binds a JTree to a model object: forDomain(domain).adapterFactory(..).labelProvider(..)
 * .editSupport(..).input(object).bind(tree). The tree's nodes are the model objects themselves;
 * a node's children are those of its tree item provider (through a DecoratingAdapterFactory's
 * decorators when the factory is one). Every change under the input reloads the tree, keeping the
 * expanded nodes expanded.
 */
public final class TreeBinder {

    private static final String KEY = TreeBinder.class.getName();

    private AdapterFactory adapterFactory;
    private TreeCellRenderer labelProvider;
    private TreeEditSupport editSupport;
    private EObject input;
    private boolean expandRoot;

    private TreeBinder() {
    }

    public static TreeBinder forDomain(TransactionalEditingDomain domain) {
        return new TreeBinder();
    }

    public TreeBinder adapterFactory(AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
        return this;
    }

    /** Draws the nodes. */
    public TreeBinder labelProvider(TreeCellRenderer labelProvider) {
        this.labelProvider = labelProvider;
        return this;
    }

    /** Lets the nodes be renamed in place. */
    public TreeBinder editSupport(TreeEditSupport editSupport) {
        this.editSupport = editSupport;
        return this;
    }

    /** The root of the tree. */
    public TreeBinder input(EObject input) {
        this.input = input;
        return this;
    }

    /** Whether the root starts expanded. */
    public TreeBinder expandRoot(boolean expandRoot) {
        this.expandRoot = expandRoot;
        return this;
    }

    /** Binds the tree (an earlier binding of it is undone first); returns it. */
    public JTree bind(JTree tree) {
        unbind(tree);
        ObjectTreeModel model = new ObjectTreeModel(input, this::childrenOf, editSupport);
        tree.setModel(model);
        if (labelProvider != null) {
            tree.setCellRenderer(labelProvider);
        }
        if (editSupport != null) {
            tree.setEditable(true);
            TreeCellRenderer renderer = tree.getCellRenderer();
            JTextField field = new JTextField();
            tree.setCellEditor(new DefaultTreeCellEditor(tree,
                    renderer instanceof DefaultTreeCellRenderer ? (DefaultTreeCellRenderer) renderer
                            : new DefaultTreeCellRenderer(),
                    new DefaultCellEditor(field) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public Component getTreeCellEditorComponent(JTree t, Object value, boolean selected,
                                boolean expanded, boolean leaf, int row) {
                            Component c = super.getTreeCellEditorComponent(t, value, selected, expanded, leaf, row);
                            field.setText(editSupport.getText(value));
                            return c;
                        }
                    }) {
                @Override
                public boolean isCellEditable(EventObject event) {
                    TreePath path = tree.getSelectionPath();
                    return super.isCellEditable(event) && path != null
                            && editSupport.canEdit(path.getLastPathComponent());
                }
            });
        }
        Listener listener = new Listener(tree, model);
        if (input != null) {
            input.eAdapters().add(listener);
        }
        tree.putClientProperty(KEY, listener);
        if (expandRoot && input != null) {
            tree.expandPath(new TreePath(input));
        }
        return tree;
    }

    /** Undoes the binding of the tree: it no longer follows the model and shows nothing. */
    public static void unbind(JTree tree) {
        if (tree == null) {
            return;
        }
        Object listener = tree.getClientProperty(KEY);
        if (listener instanceof Listener) {
            Listener l = (Listener) listener;
            if (l.model.root != null) {
                l.model.root.eAdapters().remove(l);
            }
            tree.putClientProperty(KEY, null);
            tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        }
    }

    private List<Object> childrenOf(Object node) {
        if (adapterFactory instanceof DecoratingAdapterFactory) {
            return ((DecoratingAdapterFactory) adapterFactory).getChildren(node);
        }
        Object provider = adapterFactory == null ? null : adapterFactory.adapt(node, ITreeItemContentProvider.class);
        return provider instanceof ITreeItemContentProvider
                ? new ArrayList<>(((ITreeItemContentProvider) provider).getChildren(node))
                : Collections.emptyList();
    }

    /** Reloads the tree after each change under the input, keeping expanded nodes expanded. */
    private static final class Listener extends EContentAdapter {

        private final JTree tree;
        private final ObjectTreeModel model;
        private boolean pending;

        Listener(JTree tree, ObjectTreeModel model) {
            this.tree = tree;
            this.model = model;
        }

        @Override
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            if (notification.isTouch() || pending) {
                return;
            }
            pending = true;
            SwingUtilities.invokeLater(() -> {
                pending = false;
                List<TreePath> expanded = new ArrayList<>();
                if (model.root != null) {
                    Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(model.root));
                    if (paths != null) {
                        expanded.addAll(Collections.list(paths));
                    }
                }
                TreePath selection = tree.getSelectionPath();
                model.reload();
                for (TreePath path : expanded) {
                    tree.expandPath(path);
                }
                if (selection != null) {
                    tree.setSelectionPath(selection);
                }
            });
        }
    }

    /** A tree model whose nodes are the model objects. */
    private static final class ObjectTreeModel implements TreeModel {

        private final EObject root;
        private final Function<Object, List<Object>> children;
        private final TreeEditSupport editSupport;
        private final EventListenerList listeners = new EventListenerList();

        ObjectTreeModel(EObject root, Function<Object, List<Object>> children, TreeEditSupport editSupport) {
            this.root = root;
            this.children = children;
            this.editSupport = editSupport;
        }

        void reload() {
            if (root == null) {
                return;
            }
            TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
            for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
                listener.treeStructureChanged(event);
            }
        }

        @Override
        public Object getRoot() {
            return root;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return children.apply(parent).get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return children.apply(parent).size();
        }

        @Override
        public boolean isLeaf(Object node) {
            return getChildCount(node) == 0;
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            if (editSupport != null && newValue != null) {
                editSupport.setText(path.getLastPathComponent(), newValue.toString());
            }
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return children.apply(parent).indexOf(child);
        }

        @Override
        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(TreeModelListener.class, l);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(TreeModelListener.class, l);
        }
    }
}
