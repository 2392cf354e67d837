package app.stamp.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.ui.menu.annotation.AboutToShow;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Check-style menu command that toggles the process model compartment on one selected, unlocked
 * component shape. Each isEnabled evaluation disposes the previously prepared command and builds a
 * new one from the selection: a show command if the shape lacks a compartment for its component's
 * process model, otherwise a remove command. executeToggle schedules that prepared command as a
 * CommandJob and then resets it, so evaluation must come before execution, or the unexecutable
 * placeholder is scheduled. updateMenuItem sets the check mark using the same compartment lookup.
 */
@Handler
@MenuCommand(id = "stpa.ShowProcessModelCompartmentCommand", category = "edit.show_diagram_element")
@MenuItem(label = "%StampControlStructureDiagram_showProcessModelCompartment_label",
        tooltip = "%StampControlStructureDiagram_showProcessModelCompartment_tooltip",
        type = MenuItem.Type.CHECK)
public class ProcessModelCompartmentHandler {

    /**
     * Holds the command prepared by the latest isEnabled, or UnexecutableCommand.INSTANCE when
     * none is pending.
     */
    private Command currentCommand = UnexecutableCommand.INSTANCE;

    @Execute
    public void executeToggle(SelectionContext context) {
        // The domain comes from the first selected component shape's model element, which is the
        // same shape createCommand inspected.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(DiagramElementUtil
                .getModelElementAs(Selections.getFirst(context, STAMPComponentShape.class), Component.class));

        new CommandJob(domain, currentCommand).schedule();
        // The job owns the command now; the next evaluation must not dispose it.
        currentCommand = UnexecutableCommand.INSTANCE;
    }

    private Command createCommand(SelectionContext context) {
        // Exactly one selected diagram element is required; zero or several give the unexecutable
        // command, which disables the item.
        if (DiagramSelections.count(context) != 1) {
            return UnexecutableCommand.INSTANCE;
        }

        STAMPComponentShape shape = Selections.getFirst(context, STAMPComponentShape.class);
        // A selection that is not a component shape, or a shape that is locked, cannot be toggled.
        if (shape == null || shape.isLocked()) {
            return UnexecutableCommand.INSTANCE;
        }

        Command command;
        Component component = DiagramElementUtil.getModelElementAs(shape, Component.class);

        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(component);

        ProcessModel model = component.getProcessModel();
        STAMPCompartment compartment = ProcessModelCompartments.findCompartment(shape.getCompartments(), model);
        // If no compartment shows the component's process model the toggle shows one; if one
        // exists it is removed.
        if (compartment == null) {
            command = createShowCommand(domain, component, model, shape);
        } else {
            command = createRemoveCommand(domain, compartment);
        }

        return command;
    }

    private Command createShowCommand(EditingDomain domain, Component component,
            ProcessModel model, STAMPComponentShape shape) {
        CompoundCommand command = new CompoundCommand();
        // When the component has no process model, one is created and set through
        // CreateChildCommand, and the new compartment is built on that instance.
        if (model == null) {
            ProcessModel processModel = STAMPFactory.eINSTANCE.createProcessModel();
            command.append(CreateChildCommand.create(domain,
                    component,
                    new CommandParameter(component, STAMPPackage.Literals.COMPONENT__PROCESS_MODEL, processModel),
                    Collections.singleton(component)));


            STAMPCompartment newCompartment = ProcessModelCompartments.createCompartment(processModel);

            command.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCompartment));
        } else {
            STAMPCompartment newCompartment = ProcessModelCompartments.createCompartment(model);
            command.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCompartment));
            // The refresh is added only if it reports that it can execute.
            command.appendIfCanExecute(new CompartmentRefreshCommand(domain, newCompartment));
        }
        return command;
    }

    private Command createRemoveCommand(EditingDomain domain, STAMPCompartment compartment) {
        return CompartmentCommands.createRemoveCommand(domain, compartment);
    }

    @Evaluate
    public boolean isEnabled(SelectionContext context) {
        // Disposing before replacing releases the command from the previous evaluation, which was
        // never executed.
        currentCommand.dispose();
        currentCommand = createCommand(context);
        return currentCommand.canExecute();
    }

    @AboutToShow
    public void updateMenuItem(SelectionContext context, JMenuItem menuItem, List<String> parameters) {
        STAMPComponentShape shape = Selections.getFirst(context, STAMPComponentShape.class);
        if (shape == null) {
            return;
        }
        ProcessModel model = DiagramElementUtil.getModelElementAs(shape, Component.class)
                .getProcessModel();
        // The item is checked exactly when the shape has a compartment for the component's current
        // process model.
        menuItem.setSelected(hasCompartment(shape.getCompartments(), model));
    }

    private boolean hasCompartment(EList<STAMPCompartment> compartments, ProcessModel model) {
        return ProcessModelCompartments.findCompartment(compartments, model) != null;
    }

}
