/*
 * Builds a delete command for the selected row and runs it when asked. isEnabled disposes the
 * previous pending command and rebuilds it through resolveCommand, isHazardColumn and
 * createDeleteCommand, then returns canExecute. execute schedules the stored command in a
 * CommandJob on the session root's editing domain and resets the field. What runs is therefore
 * whatever the last evaluation built.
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

/**
 * Deletes the level 1 object of the selected row when the first selected column is 2 or 3.
 */
@Handler
@MenuCommand(id = "stpa.DeleteHazardCommand", category = "edit.table")
@MenuItem(label = "%StampTable_deleteHazard_label", tooltip = "%StampTable_deleteHazard_tooltip")
public class DeleteHazardHandler {
	/**
	 * Column indices accepted by isHazardColumn; a first selected column with any other index
	 * leaves the command unexecutable.
	 */
	private final int hazardIdColumn = 2;
	private final int hazardNameColumn = 3;
	private Command pendingCommand;

	public DeleteHazardHandler() {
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
		// Releases the previously built command before the new selection replaces it, so only the
		// latest command stays live.
		pendingCommand.dispose();
		pendingCommand = resolveCommand(selection);
		return pendingCommand.canExecute();
	}

	private Command resolveCommand(Selection selection) {
		if (selection instanceof GridSelection) {
			GridSelection gridSelection = (GridSelection) selection;
			Object rowItem = gridSelection.getRowSelection().getFirstElement();
			// Level 1 is chosen here; the causal factor and accident handlers pass level 0 for the
			// same row.
			if (rowItem instanceof Tuple && isHazardColumn(gridSelection.getColumnSelection()))
				return createDeleteCommand(((Tuple) rowItem).getGrid(), ((Tuple) rowItem).getIndex(), 1);
		}

		return UnexecutableCommand.INSTANCE;
	}

	private boolean isHazardColumn(ColumnSelection columnSelection) {
		int[] indices = columnSelection.getIndices();
		// Only the first index counts: {2, 5} matches through 2, {0} or {4} does not, and an empty
		// array returns false.
		if (indices.length > 0)
			return indices[0] == hazardIdColumn || indices[0] == hazardNameColumn;

		return false;
	}

	private Command createDeleteCommand(Grid grid, int index, int level) {
		EList<Tuple> rows = grid.getTuples();
		// A row index outside 0 to size-1 of the grid's tuples gives an unexecutable command
		// rather than an exception.
		if (index >= 0 && index < rows.size()) {
			Tuple tuple = rows.get(index);
			return TupleCommandFactory.createDeleteCommand(AdapterFactoryEditingDomain.getEditingDomainFor(grid), grid, tuple, level);
		}

		return UnexecutableCommand.INSTANCE;
	}
}
