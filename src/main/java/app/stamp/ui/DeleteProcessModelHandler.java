/*
 * On a component diagram, builds a command that deletes a component's process model together with
 * the compartments that show it, and runs it when asked. isEnabled disposes the previous pending
 * command, builds a new one through createDeleteCommand and returns canExecute. execute takes the
 * editing domain from the selected shape's component and schedules the stored command in a
 * CommandJob. It then resets the field to the placeholder.
 */
package app.stamp.ui;

import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.golf.widget.Selections;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@Handler(targets = ComponentDiagram.class)
@MenuCommand(id = "stpa.DeleteProcessModelCommand", category = "edit.delete_process_model")
@MenuItem(label = "%StampControlStructureDiagram_deleteProcessModel_label", tooltip = "%StampControlStructureDiagram_deleteProcessModel_tooltip", order = -1)
public class DeleteProcessModelHandler {
	private Command pendingCommand;

	public DeleteProcessModelHandler() {
		pendingCommand = UnexecutableCommand.INSTANCE;
	}

	@Execute
	public void execute(Selection selection) {
		// The editing domain comes from the first selected component shape's model element, not
		// from the session root, so the selection given to execute must still hold that shape.
		STAMPComponentShape componentShape = Selections.getFirst(selection, STAMPComponentShape.class);
		Component component = DiagramElementUtil.getModelElementAs(componentShape, Component.class);
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(component);
		new CommandJob(editingDomain, pendingCommand).schedule();
		// The job owns the command now; the next evaluation must not dispose it.
		pendingCommand = UnexecutableCommand.INSTANCE;
	}

	private Command createDeleteCommand(Selection selection) {
		// Exactly one diagram element must be selected; a count of zero or of several gives an
		// unexecutable command.
		if (DiagramSelections.count(selection) != 1)
			return UnexecutableCommand.INSTANCE;

		STAMPComponentShape componentShape = Selections.getFirst(selection, STAMPComponentShape.class);
		Component component = DiagramElementUtil.getModelElementAs(componentShape, Component.class);
		// A shape with no Component model element, or a component with no process model, ends here
		// as unexecutable.
		ProcessModel processModel = component == null ? null : component.getProcessModel();
		if (processModel == null)
			return UnexecutableCommand.INSTANCE;

		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(component);
		// compartments showing the process model, plus the process model itself
		List compartments = componentShape.getCompartments().stream().filter(c -> {
			return c.getModelElements().contains(processModel);
		}).collect(Collectors.toList());
		// If no compartment of the shape shows the process model, nothing is deleted, even though
		// the process model exists.
		if (compartments.isEmpty())
			return UnexecutableCommand.INSTANCE;
		else
			compartments.add(processModel);

		return CompartmentCommands.createDeleteCommand(editingDomain, compartments);
	}

	@Evaluate
	public boolean isEnabled(Selection selection) {
		// Disposes the command from the previous evaluation before replacing it; after execute
		// this is the placeholder, not the scheduled command.
		pendingCommand.dispose();
		pendingCommand = createDeleteCommand(selection);
		return pendingCommand.canExecute();
	}
}
