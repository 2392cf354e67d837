/*
 * Creates a process variable in a process model's variables list. Only a STAMPLabel is accepted:
 * it resolves to its owning element, which also serves as its own container.
 */
package net.dalvavo.stpa.stamp.ui.control;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class AddProcessVariableCommand extends AbstractCreateChildCommand {

    @Override
    DiagramElement resolveElement(DiagramElement diagramElement) {

        // Any element other than a STAMPLabel resolves to null.
        if (diagramElement instanceof STAMPLabel) {
            return diagramElement.getOwningElement();
        } else {
            return null;
        }
    }

    @Override
    EObject newChildObject() {
        return STAMPFactory.eINSTANCE.createProcessVariable();
    }

    @Override
    EReference getChildFeature() {
        return STAMPPackage.Literals.PROCESS_MODEL__VARIABLES;
    }

    @Override
    DiagramElement getContainerElement(DiagramElement element) {
        return element;
    }
}
