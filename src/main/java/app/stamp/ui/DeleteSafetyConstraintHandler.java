/*
 * Offers a table-edit menu command that deletes the object at level 2 of the selected row when the
 * selection is a cell in a column at index 4 or beyond. Each enablement check disposes the
 * previous command and builds a fresh one from the selection. execute schedules that command as a
 * CommandJob on the diagram's transactional editing domain and then resets the field, so evaluate
 * must run before execute for anything to happen.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.CellSelection;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.EditorPane;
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
@MenuCommand(
		id = "stpa.DeleteSafetyConstraintCommand",
		category = "edit.table")
@MenuItem(
		label = "%StampTable_deleteSafetyConstraint_label",
		tooltip = "%StampTable_deleteSafetyConstraint_tooltip")
public class DeleteSafetyConstraintHandler {

	/**
	 * Columns with an index below 4 can never be deleted. For example, a selection starting at column 3
	 * disables the command, and one starting at column 4 enables it.
	 */
	private final int minIndex = 4;

	/**
	 * Holds the command prepared by the last evaluate call; it starts unexecutable, so an execute
	 * before any evaluation schedules a command that cannot run.
	 */
	private Command currentCommand = UnexecutableCommand.INSTANCE;

	@Execute
	public void execute() {
		EditorPane editor = AppContext.instance.getCurrentEditor();
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain((Object) editor.getDiagram());
		new CommandJob(editingDomain, currentCommand).schedule();
		// The job owns the command now; the next evaluation must not dispose it.
		currentCommand = UnexecutableCommand.INSTANCE;
	}

	@Evaluate
	public boolean evaluate(Selection selection) {
		// Releases the previously prepared command before replacing it, since each evaluation
		// builds a new one.
		currentCommand.dispose();
		currentCommand = createCommand(selection);
		return currentCommand.canExecute();
	}

	private Command createCommand(Selection selection) {
		// Only a cell selection qualifies; any other selection falls through to the unexecutable
		// command.
		if (selection instanceof CellSelection) {
			CellSelection cell = (CellSelection) selection;
			Object item = cell.getRowSelection().getFirstElement();
			if (item instanceof Tuple && isSafetyConstraintColumn(cell.getColumnSelection())) {
				Tuple row = (Tuple) item;
				// The row's object at level 2 is deleted.
				return createDeleteCommand(row.getGrid(), row.getIndex(), 2);
			}
		}
		return UnexecutableCommand.INSTANCE;
	}

	private boolean isSafetyConstraintColumn(ColumnSelection selection) {
		int[] selectedColumns = selection.getIndices();
		// Only the first selected column decides: indices {2, 5} give false because 2 is below
		// minIndex, while {5, 2} give true; an empty selection gives false.
		if (selectedColumns.length > 0) {
			return selectedColumns[0] >= minIndex;
		} else {
			return false;
		}
	}

	private Command createDeleteCommand(Grid grid, int rowIndex, int level) {
		EList<?> rowList = grid.getTuples();
		// Guards against a row index outside the grid; for example, index 7 on a grid of 7 rows
		// yields the unexecutable command instead of a lookup.
		if (0 <= rowIndex && rowIndex < rowList.size()) {
			Tuple row = (Tuple) rowList.get(rowIndex);
			// The editing domain for the delete command is looked up from the grid itself, not
			// from the editor that execute uses.
			return TupleCommandFactory.createDeleteCommand(AdapterFactoryEditingDomain.getEditingDomainFor(grid), grid, row, level);
		} else {
			return UnexecutableCommand.INSTANCE;
		}
	}
}
