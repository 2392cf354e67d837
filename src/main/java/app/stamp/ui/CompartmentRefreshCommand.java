/*
 * Rebuilds the labels of a process-model compartment. It lists the process variables and values
 * the model shows, removes labels for variables or values no longer among them, and appends a new
 * label for each shown element that lacks one. As a DeferredCommand, it decides what to do in
 * createCommand, from the state of the model at that moment.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.NamedElement;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

/**
 * Brings a compartment's labels in step with the model it shows, when the command executes: a
 * process model compartment holds one label per process variable, each followed by the labels of
 * the variable's process values, in model order. Labels of elements that are gone are removed.
 */
public class CompartmentRefreshCommand extends DeferredCommand {

    private final EditingDomain domain;
    private final STAMPCompartment compartment;

    public CompartmentRefreshCommand(EditingDomain domain, STAMPCompartment compartment) {
        this.domain = domain;
        this.compartment = compartment;
    }

    @Override
    protected Command createCommand() {
        EObject model = DiagramElementUtil.getModelElement(compartment);
        List<EObject> shown = new ArrayList<>();
        // Any other model element, or none at all, leaves shown empty, so every variable and value
        // label is removed below.
        if (model instanceof ProcessModel) {
            // Only direct contents count, each variable followed by its values: a variable V with
            // values a and b gives [V, a, b].
            for (EObject variable : model.eContents()) {
                if (variable instanceof ProcessVariable) {
                    shown.add(variable);
                    shown.addAll(((ProcessVariable) variable).getProcessValues());
                }
            }
        }
        CompoundCommand command = new CompoundCommand("Refresh compartment");
        List<EObject> labelled = new ArrayList<>();
        for (DiagramElement element : compartment.getOwnedElements()) {
            EObject elementModel = DiagramElementUtil.getModelElement(element);
            // Only labels of variables and values are ever removed. Other owned elements, and
            // labels of other model elements, are kept and recorded in labelled.
            if (element instanceof STAMPLabel && (elementModel instanceof ProcessVariable
                    || elementModel instanceof ProcessValue) && !shown.contains(elementModel)) {
                command.append(RemoveCommand.create(domain, compartment,
                        DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, element));
            } else {
                // Records the model element of every kept element (null for one without a model
                // element), so that no shown element gets a second label.
                labelled.add(elementModel);
            }
        }
        for (EObject element : shown) {
            // Example: the compartment holds labels for V and a stale value c, and the model gives
            // [V, a, b]. The label for c is removed, V's label is kept, and labels for a and b are
            // appended at the end of the owned elements.
            if (!labelled.contains(element)) {
                STAMPLabel label = STAMPNotationFactory.eINSTANCE.createSTAMPLabel();
                DiagramElementUtil.setModelElement(label, element);
                // The text is copied from the name once, when the label is created; an element
                // that is not a NamedElement gets null text.
                label.setText(element instanceof NamedElement ? ((NamedElement) element).getName() : null);
                command.append(AddCommand.create(domain, compartment,
                        DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, label));
            }
        }
        // When the labels already match the model, IdentityCommand is returned and execution
        // changes nothing.
        return command.isEmpty() ? IdentityCommand.INSTANCE : command;
    }
}
