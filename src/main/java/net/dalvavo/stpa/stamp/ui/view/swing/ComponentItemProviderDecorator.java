/*
 * Routes table edit requests for component rows to ComponentCommandFactory: adds become component
 * inserts, and moves become reorders within the owning control structure. Before a move, it checks
 * the selected row's component.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.TableItemProviderDecorator;
import common.ElementQuery;
import app.stamp.ui.UiMessages;

import net.dalvavo.jomt.jview.MessageUtil;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

class ComponentItemProviderDecorator extends TableItemProviderDecorator {
	final ComponentCommandFactory commandFactory;

	ComponentItemProviderDecorator(ComponentCommandFactory commandFactory, AdapterFactory adapterFactory) {
		super(adapterFactory);
		this.commandFactory = commandFactory;
	}

	@Override
	public Command createCommand(Object object, EditingDomain editingDomain,
			Class<? extends Command> commandClass,
			CommandParameter commandParameter) {
		// A move is checked against the first tuple of the current selection. If that component
		// has no control structure, a message is shown and an unexecutable command is returned, so
		// it cannot be reordered.
		if (commandClass == MoveCommand.class) {
			Tuple selected = (Tuple) ElementQuery.first(commandFactory.view.getViewer().getSelection());
			Component component = (Component) selected.getValue(0);
			if (component.getControlStructure() == null) {
				MessageUtil.showMessage(UiMessages.nested_component_cannot_be_sorted);
				return UnexecutableCommand.INSTANCE;
			}
		}
		return super.createCommand(object, editingDomain, commandClass, commandParameter);
	}

	protected Command createAddCommand(Grid grid, Tuple tuple, EditingDomain editingDomain) {
		// Grid, tuple and domain are not used here; the new row always comes from
		// createInsertCommand, which appends to the first control structure.
		return commandFactory.createInsertCommand(tuple);
	}

	protected Command createMoveCommand(EObject object, Tuple row, int newIndex, EditingDomain editingDomain) {
		// Passes the factory's transactional domain along, while the factory itself looks its
		// domain up from the control structure.
		return commandFactory.createMoveCommand(object, row, newIndex, commandFactory.domain);
	}
}
