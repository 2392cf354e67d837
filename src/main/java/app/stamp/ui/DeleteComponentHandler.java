/*
 * Builds a delete command for the selected table row and runs it when asked. isEnabled disposes
 * the previous pending command, builds a new one from the selection and reports whether it can
 * execute. execute schedules the stored command in a CommandJob against the session root's editing
 * domain and then resets the field. execute therefore relies on an evaluation having run before
 * it.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Deletes the selected table row whatever column is selected, always at level 0.
 */
@Handler
@MenuCommand(id = "stpa.DeleteComponentCommand", category = "edit.table")
@MenuItem(label = "%ComponentExtractingTable_deleteComponent_label", tooltip = "%ComponentExtractingTable_deleteComponent_tooltip")
public class DeleteComponentHandler {
	/**
	 * Command built by the last isEnabled call, or UnexecutableCommand.INSTANCE when nothing is
	 * pending, so isEnabled can dispose it without a null check.
	 */
	private Command pendingCommand;

	public DeleteComponentHandler() {
		pendingCommand = UnexecutableCommand.INSTANCE;
	}

	@Execute
	public void execute() {
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain((Object) AppContext.instance.getSession().getRoot());
		new CommandJob(editingDomain, pendingCommand).schedule();
		// The job owns the command now; the next evaluation must not dispose it.
		pendingCommand = UnexecutableCommand.INSTANCE;
	}

	@Evaluate
	public boolean isEnabled(Selection selection) {
		pendingCommand.dispose();
		pendingCommand = resolveCommand(selection);
		return pendingCommand.canExecute();
	}

	private Command resolveCommand(Selection selection) {
		// A non-grid selection, or a grid selection whose first row element is not a Tuple, falls
		// through to an unexecutable command, so isEnabled returns false.
		if (selection instanceof GridSelection) {
			GridSelection gridSelection = (GridSelection) selection;
			Object rowItem = gridSelection.getRowSelection().getFirstElement();
			if (rowItem instanceof Tuple) {
				Tuple row = (Tuple) rowItem;
				return createDeleteCommand(row.getGrid(), row.getIndex());
			}
		}

		return UnexecutableCommand.INSTANCE;
	}

	private Command createDeleteCommand(Grid grid, int index) {
		EList<Tuple> rows = grid.getTuples();
		// The Tuple is read again by its index from the grid's tuples; an index outside 0 to
		// size-1 gives an unexecutable command.
		if (index >= 0 && index < rows.size()) {
			Tuple tuple = rows.get(index);
			return TupleCommandFactory.createDeleteCommand(AdapterFactoryEditingDomain.getEditingDomainFor(grid), grid, tuple, 0);
		}

		return UnexecutableCommand.INSTANCE;
	}
}
