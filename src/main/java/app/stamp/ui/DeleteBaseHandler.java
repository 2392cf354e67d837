/*
 * Deletes diagram elements from the diagram without touching the model: execute gathers the
 * selected elements plus every edge starting or ending at them or at any diagram element nested
 * inside them. It then builds one compound command of removals and runs it on the command stack of
 * the first element's editing domain, so one undo restores everything. Subclasses narrow what may
 * be deleted by overriding isDeletable, which accepts passes on to the selection handler.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.widget.Selection;

/**
 * The host's "delete from diagram" command (common.DeleteFromDiagram): removes the selected
 * diagram elements, and the edges attached to them, from their diagram (the edges let go of their
 * ends); the model elements they show stay. Enabled when every selected diagram element is deletable.
 */
public abstract class DeleteBaseHandler extends SelectedDiagramElementsHandler {

    /** Whether the diagram element may be removed from its diagram (by default: not a diagram). */
    protected boolean isDeletable(DiagramElement de) {
        return !(de instanceof Diagram);
    }

    @Override
    protected boolean accepts(DiagramElement de) {
        return isDeletable(de);
    }

    @Execute
    public void execute(Selection selection) {
        List<DiagramElement> elements = selected(selection);
        if (elements.isEmpty()) {
            return;
        }
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(elements.get(0));
        List<DiagramElement> removed = new ArrayList<>(elements);
        for (DiagramElement element : elements) {
            // Edges of nested elements are gathered too, since removing a container would
            // otherwise leave edges attached to shapes that are no longer in the diagram.
            DiagramElementUtil.outgoingEdges(element).forEach(removed::add);
            DiagramElementUtil.incomingEdges(element).forEach(removed::add);
            element.eAllContents().forEachRemaining(child -> {
                if (child instanceof DiagramElement) {
                    DiagramElementUtil.outgoingEdges((DiagramElement) child).forEach(removed::add);
                    DiagramElementUtil.incomingEdges((DiagramElement) child).forEach(removed::add);
                }
            });
        }
        CompoundCommand command = new CompoundCommand("Delete from diagram");
        List<EObject> done = new ArrayList<>();
        // The list can hold an edge twice (an edge from A to B, with both selected, is added as
        // A's outgoing and as B's incoming edge), so done keeps one removal per element; other !=
        // element is needed because isAncestor counts an element as its own ancestor, and an
        // element without a container has nothing to be removed from.
        for (DiagramElement element : removed) {
            // An element inside another removed element goes with it.
            if (!done.contains(element) && removed.stream().noneMatch(
                    other -> other != element && EcoreUtil.isAncestor(other, element))
                    && element.eContainer() != null) {
                done.add(element);
                command.append(RemoveCommand.create(domain, element.eContainer(), element.eContainmentFeature(), element));
                if (element instanceof Edge) {
                    // a removed edge lets go of its ends, so it is no longer one of their edges
                    command.append(SetCommand.create(domain, element, element.eClass().getEStructuralFeature("source"), null));
                    command.append(SetCommand.create(domain, element, element.eClass().getEStructuralFeature("target"), null));
                }
            }
        }
        domain.getCommandStack().execute(command);
    }
}
