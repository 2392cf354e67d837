/*
 * Builds a control loop diagram from a chosen diagram element through the createDiagram hook of
 * CreateSTAMPDiagramFromPrjCommand. setElement must be called first. A label stands for its owning
 * element, and ControlLoopCopyCommand is run with the domain, owner, that target and the new
 * diagram.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.CommandRunner;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateControlLoopDiagramFromHandlerCommand
        extends CreateSTAMPDiagramFromPrjCommand {

    private DiagramElement element = null;

    public void setElement(DiagramElement element) {
        this.element = element;
    }

    public DiagramElement getElement() {
        return element;
    }

    @Override
    protected Diagram createDiagram(ModelSession model, EObject owner) {
        // Without an element no diagram is created and null is returned.
        if (element == null) {
            return null;
        }

        DiagramElement target;
        if (element instanceof STAMPLabel) {
            target = element.getOwningElement();
        } else {
            target = element;
        }
        EditingDomain domain = model.getDomain();

        STAMPControlLoopDiagram diagram = STAMPNotationFactory.eINSTANCE
                .createSTAMPControlLoopDiagram();

        CommandRunner.run(
                new ControlLoopCopyCommand(domain, owner, target, diagram));

        // The diagram is returned only when the copy command gave it a container. Otherwise null
        // reports that nothing was added.
        return diagram.eContainer() != null ? diagram : null;
    }
}
