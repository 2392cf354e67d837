/*
 * Stand-in for the host's relation mode (ui control mode): Delete removes the selected edges from
 * the diagram (not their model elements), as one undoable command.
 */
package net.dalvavo.ui.control.mode;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;

import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/** Removes selected edges with the Delete key. */
public class RelationMode extends DiagramMode {

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_DELETE) {
            return;
        }
        List<DiagramElement> edges = new ArrayList<>();
        for (DiagramElement element : canvas.getSelectedElements()) {
            if (element instanceof Edge) {
                edges.add(element);
            }
        }
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getDiagram());
        if (edges.isEmpty() || domain == null) {
            return;
        }
        canvas.clearSelection();
        domain.getCommandStack().execute(DeleteCommand.create(domain, edges));
        e.consume();
    }
}
