package app.stamp.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.golf.widget.Selections;
import net.dalvavo.stpa.stamp.Component;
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
 * Check menu item that toggles the process model compartment of exactly one selected component
 * shape.
 */
@Handler
@MenuCommand(id = "stpa.ShowProcessModelCompartmentCommand", category = "edit.show_diagram_element")
@MenuItem(label = "%StampControlStructureDiagram_showProcessModelCompartment_label",
        tooltip = "%StampControlStructureDiagram_showProcessModelCompartment_tooltip",
        type = MenuItem.Type.CHECK)
public class ProcessModelCompartmentHandler {

    /**
     * Command built by the latest isEnabled evaluation and run by executeToggle. It starts as
     * unexecutable.
     */
    private Command currentCommand = UnexecutableCommand.INSTANCE;

    /**
     * Runs the command prepared in isEnabled instead of rebuilding it, so what runs matches the
     * state the menu showed.
     */
    @Execute
    public void executeToggle(SelectionContext context) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(DiagramElementUtil
                .getModelElementAs(Selections.getFirst(context, STAMPComponentShape.class), Component.class));

        Command ExecuteCommand = currentCommand;

        CommandJob job = new CommandJob(domain, ExecuteCommand);
        job.schedule();
        // The job owns the command now; the next evaluation must not dispose it.
        currentCommand = UnexecutableCommand.INSTANCE;
    }

    /**
     * Builds a show command when the shape lacks the compartment and a remove command when it has
     * one. Returns an unexecutable command unless exactly one unlocked component shape is
     * selected.
     */
    private Command createCommand(SelectionContext context) {
        if (DiagramSelections.count(context) != 1) {
            return UnexecutableCommand.INSTANCE;
        }

        STAMPComponentShape shape = Selections.getFirst(context, STAMPComponentShape.class);
        if (shape == null || shape.isLocked()) {
            return UnexecutableCommand.INSTANCE;
        }

        Command ExecuteCommand;
        Component node = DiagramElementUtil.getModelElementAs(shape, net.dalvavo.stpa.stamp.Component.class);

        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(node);

        net.dalvavo.stpa.stamp.ProcessModel model = node.getProcessModel();
        STAMPCompartment compartment = ProcessModelCompartments.findCompartment(shape.getCompartments(), model);
        if (compartment == null) {
            ExecuteCommand = createShowCommand(domain, node, model, shape);
        } else {
            ExecuteCommand = createRemoveCommand(domain, compartment);
        }

        return ExecuteCommand;
    }

    private Command createShowCommand(EditingDomain domain, Component component,
            net.dalvavo.stpa.stamp.ProcessModel model, STAMPComponentShape shape) {
        CompoundCommand ExecuteCommand = new CompoundCommand();
        // The component has no process model yet. One is created as its child, and the compartment
        // is then added for it.
        if (model == null) {
            net.dalvavo.stpa.stamp.ProcessModel processModel = STAMPFactory.eINSTANCE.createProcessModel();
            ExecuteCommand.append(CreateChildCommand.create(domain,
                    component,
                    new CommandParameter(component, STAMPPackage.Literals.COMPONENT__PROCESS_MODEL, processModel),
                    Collections.singleton(component)));


            STAMPCompartment newCpmpartment = ProcessModelCompartments.createCompartment(processModel);

            ExecuteCommand.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCpmpartment));
        } else {
            STAMPCompartment newCompartment = ProcessModelCompartments.createCompartment(model);
            ExecuteCommand.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCompartment));
            // The refresh is appended only when it can execute, so it cannot block the add.
            ExecuteCommand.appendIfCanExecute(new CompartmentRefreshCommand(domain, newCompartment));
        }
        return ExecuteCommand;
    }

    private Command createRemoveCommand(EditingDomain domain, STAMPCompartment compartment) {
        return CompartmentCommands.createRemoveCommand(domain, compartment);
    }

    @Evaluate
    public boolean isEnabled(SelectionContext context) {
        // Each evaluation builds a fresh command, so the previous one is disposed before it is
        // replaced.
        currentCommand.dispose();
        currentCommand = createCommand(context);
        return currentCommand.canExecute();
    }

    /**
     * The check mark reflects whether the compartment is currently shown. The selected shape is
     * assumed to be non-null here.
     */
    @AboutToShow
    public void updateMenuItem(SelectionContext context, JMenuItem menuItem, List<String> commands) {
        STAMPComponentShape shape = Selections.getFirst(context, STAMPComponentShape.class);
        if (shape == null) {
            return;
        }
        net.dalvavo.stpa.stamp.ProcessModel model = DiagramElementUtil.getModelElementAs(shape, net.dalvavo.stpa.stamp.Component.class)
                .getProcessModel();
        menuItem.setSelected(hasCompartment(shape.getCompartments(), model));
    }

    private boolean hasCompartment(EList<STAMPCompartment> compartments, net.dalvavo.stpa.stamp.ProcessModel model) {
        return ProcessModelCompartments.findCompartment(compartments, model) != null;
    }

}
