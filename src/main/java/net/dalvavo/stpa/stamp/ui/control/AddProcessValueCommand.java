/*
 * Creates a process value inside a process variable, starting from a label. resolveElement locates
 * the diagram element whose process variable holds the label's model element. The child is a new
 * ProcessValue added to the variable's values list, and the container is that element's owner.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.DiagramElementUtil;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class AddProcessValueCommand extends AbstractCreateChildCommand {

    @Override
    DiagramElement resolveElement(DiagramElement label) {
        DiagramElement feedback = label.getOwningElement();
        EObject childModel = DiagramElementUtil.getModelElement(label);

        // Searches the label's siblings under its owner and returns the first one whose
        // ProcessVariable lists childModel among its values. Returns null when no sibling does.
        return feedback.getOwnedElements().stream()
                .filter(e -> DiagramElementUtil.getModelElementAs(e, ProcessVariable.class) != null
                        && DiagramElementUtil.getModelElementAs(e, ProcessVariable.class).getProcessValues()
                                .contains(childModel))
                .findFirst().orElse(null);
    }

    @Override
    EObject newChildObject() {
        return STAMPFactory.eINSTANCE.createProcessValue();
    }

    @Override
    EReference getChildFeature() {
        return STAMPPackage.Literals.PROCESS_VARIABLE__PROCESS_VALUES;
    }

    @Override
    DiagramElement getContainerElement(DiagramElement element) {
        return element.getOwningElement();
    }
}
