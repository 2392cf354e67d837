/*
 * Changes the drawing order of the selected diagram elements by moving each one within its owner's
 * owned elements: to index 0 for back, to the last index for front. All moves go into one compound
 * command. It runs on the first element's editing domain only when at least one element had an
 * owner. Subclasses decide which elements may be arranged.
 */
package app.stamp.ui;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;

/**
 * The host's arrange-depth command (common.ArrangeDepth): brings the selected diagram elements to
 * the front of their owners (drawn last), or sends them to the back when the menu item's parameter
 * is "back". Enabled when every selected diagram element is arrangeable.
 */
public abstract class DiagramElementCommandHandler extends SelectedDiagramElementsHandler {

    /** Whether the diagram element's depth may be changed. */
    protected abstract boolean isArrangeable(DiagramElement de);

    @Override
    protected boolean accepts(DiagramElement de) {
        return isArrangeable(de);
    }

    @Execute
    public void execute(Selection selection, List<String> parameters) {
        List<DiagramElement> elements = selected(selection);
        if (elements.isEmpty()) {
            return;
        }
        boolean toBack = parameters != null && parameters.contains("back");
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(elements.get(0));
        CompoundCommand command = new CompoundCommand("Arrange depth");
        // Moves run in selection order, so when several elements are brought to the front the last
        // one selected ends up frontmost, and when they are sent to the back the last one ends up
        // backmost.
        for (DiagramElement element : elements) {
            DiagramElement owner = element.getOwningElement();
            if (owner != null) {
                // A move within the same list keeps its size, so size - 1 is the last slot; an
                // element without an owner, such as a diagram, is skipped.
                int index = toBack ? 0 : owner.getOwnedElements().size() - 1;
                command.append(MoveCommand.create(domain, owner, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS,
                        element, index));
            }
        }
        if (!command.isEmpty()) {
            domain.getCommandStack().execute(command);
        }
    }
}
