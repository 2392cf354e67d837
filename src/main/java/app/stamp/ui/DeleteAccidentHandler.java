/*
 * Builds a delete command for the selected table row's level 0 object and runs it when asked. The
 * first selected column must be 0 or 1. The framework calls isEnabled with the current selection.
 * It disposes the previous command, builds a new one through resolveCommand, isAccidentColumn and
 * createDeleteCommand, stores it in pendingCommand and reports canExecute. execute hands that
 * stored command to a CommandJob on the session root's editing domain, so it runs whatever the
 * last evaluation built.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.ColumnSelection;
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

@Handler
@MenuCommand(id = "stpa.DeleteAccidentCommand", category = "edit.table")
@MenuItem(label = "%StampTable_deleteAccident_label", tooltip = "%StampTable_deleteAccident_tooltip")
public class DeleteAccidentHandler {
	/**
	 * Highest column index that still counts as an accident column; isAccidentColumn accepts any
	 * first index up to and including it.
	 */
	private final int lastAccidentColumn = 1;
	private Command pendingCommand;

	public DeleteAccidentHandler() {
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
		// Releases the command built by the previous evaluation before replacing it; after execute
		// this is the placeholder, not the command already handed to the job.
		pendingCommand.dispose();
		pendingCommand = resolveCommand(selection);
		return pendingCommand.canExecute();
	}

	private Command resolveCommand(Selection selection) {
		if (!(selection instanceof GridSelection))
			return UnexecutableCommand.INSTANCE;

		GridSelection gridSelection = (GridSelection) selection;
		Object rowItem = gridSelection.getRowSelection().getFirstElement();
		if (rowItem instanceof Tuple && isAccidentColumn(gridSelection.getColumnSelection()))
			return createDeleteCommand(((Tuple) rowItem).getGrid(), ((Tuple) rowItem).getIndex(), 0);

		return UnexecutableCommand.INSTANCE;
	}

	private boolean isAccidentColumn(ColumnSelection columnSelection) {
		int[] indices = columnSelection.getIndices();
		// Only the first selected column decides: indices {1, 3} give 1 <= 1 and enable the
		// command, {2} does not, and an empty array returns false.
		if (indices.length > 0)
			return indices[0] <= lastAccidentColumn;

		return false;
	}

	private Command createDeleteCommand(Grid grid, int index, int level) {
		EList<Tuple> rows = grid.getTuples();
		// The row index must fall inside the grid's tuples; with 5 rows, index 5 gives an
		// unexecutable command instead of an exception.
		if (index >= 0 && index < rows.size()) {
			Tuple tuple = rows.get(index);
			return TupleCommandFactory.createDeleteCommand(AdapterFactoryEditingDomain.getEditingDomainFor(grid), grid, tuple, level);
		}

		return UnexecutableCommand.INSTANCE;
	}
}
