/*
 * Stand-in for the host's tree edit support (emf.edit.provider.swing): renaming the model objects
 * of a tree in place.
 */
package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** Renames tree nodes: a node's new text is set as its "name" through a SetCommand. */
public class TreeEditSupport {

    private final TransactionalEditingDomain domain;

    public TreeEditSupport(TransactionalEditingDomain domain) {
        this.domain = domain;
    }

    /** Whether the node can be renamed (it has a changeable "name" attribute). */
    public boolean canEdit(Object node) {
        EStructuralFeature name = nameOf(node);
        return name != null && name.isChangeable();
    }

    /** The name of the node, the text an edit starts with ("" for none). */
    public String getText(Object node) {
        EStructuralFeature name = nameOf(node);
        Object value = name == null ? null : ((EObject) node).eGet(name);
        return value == null ? "" : value.toString();
    }

    /** Sets the node's name to the text, unless it is unchanged. */
    public void setText(Object node, String text) {
        if (canEdit(node) && !text.equals(getText(node))) {
            domain.getCommandStack().execute(SetCommand.create(domain, node, nameOf(node), text));
        }
    }

    private static EStructuralFeature nameOf(Object node) {
        return node instanceof EObject ? ((EObject) node).eClass().getEStructuralFeature("name") : null;
    }
}
