/*
 * Builds and runs a table command that inserts a new row into an accident, hazard and
 * safety-constraint table. Each evaluation disposes the command it prepared last time, builds a
 * new one from the selection, and reports its canExecute result as the enabled state. Execution
 * wraps the prepared command in a CommandJob on the current diagram's transactional domain,
 * schedules it, and focuses column 1 once the job is done. Until an evaluation has run, the
 * prepared command is UnexecutableCommand.INSTANCE.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.ui.view.swing.AccidentHazardSafetyConstraintTableView;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@Handler
@MenuCommand(category = "edit.table", id = "stpa.AddAccidentCommand")
@MenuItem(
  label = "%StampTable_addAccident_label",
  tooltip = "%StampTable_addAccident_tooltip"
)
public class AddAccidentHandler {

  private final int focusColumn = 1;

  /**
   * Command built by the latest evaluation and handed to the job on execution; starting as the
   * shared unexecutable instance gives dispose and canExecute a target before any command is
   * built.
   */
  private Command pendingCommand = UnexecutableCommand.INSTANCE;

  @Execute
  public void execute() {
    TransactionalEditingDomain domain = currentDomain();

    CommandJob job = new CommandJob(domain, pendingCommand);
    JobRunner.whenDone(job, true)
      .thenRun(
        () -> {
          TableActions.focusCell(-1, focusColumn);
        }
      );

    job.schedule();
    // The job owns the command now; the next evaluation must not dispose it.
    pendingCommand = UnexecutableCommand.INSTANCE;
  }

  @Evaluate
  public boolean updateEnabled(Selection selection) {
    // Releases the command from the previous evaluation before replacing it; right after an
    // execution this is the shared unexecutable instance, not the scheduled command.
    pendingCommand.dispose();
    pendingCommand = resolveCommand(selection);
    return pendingCommand.canExecute();
  }

  /**
   * An empty selection inserts at index 0 of the current view's grid. A grid selection inserts at
   * its first selected Tuple row when the first selected column is 0 or 1. Anything else yields an
   * unexecutable command, which disables the item.
   */
  private Command resolveCommand(Selection selection) {
    if (selection.isEmpty()) {
      Grid grid = currentGrid();
      if (grid != null) {
        return createGridCommand(grid);
      }
    } else if (selection instanceof GridSelection) {
      GridSelection gridSelection = (GridSelection) selection;

      Object target = gridSelection.getRowSelection().getFirstElement();
      if (target instanceof Tuple && isAccidentColumn(gridSelection.getColumnSelection())) {
        return createRowCommand((Tuple) target);
      }
    }
    return UnexecutableCommand.INSTANCE;
  }

  private boolean isAccidentColumn(ColumnSelection selection) {
    int[] indexes = selection.getIndices();
    // Only the first selected column counts: indices {1, 3} pass, {2} fails, and an empty column
    // selection fails.
    return indexes.length > 0 ? indexes[0] <= 1 : false;
  }

  private Command createRowCommand(Tuple row) {
    Grid grid = row.getGrid();
    int rowIndex = row.getIndex();
    Tuple newRow = TableRows.createRow(grid, rowIndex);
    return TableRows.createInsertCommand(
      AdapterFactoryEditingDomain.getEditingDomainFor(row),
      grid,
      newRow,
      rowIndex
    );
  }

  private Command createGridCommand(Grid grid) {
    Tuple newRow = TableRows.createRow(grid, -1);
    return TableRows.createInsertCommand(
      AdapterFactoryEditingDomain.getEditingDomainFor(grid),
      grid,
      newRow,
      0
    );
  }

  private Grid currentGrid() {
    return currentView().getGrid();
  }

  private AccidentHazardSafetyConstraintTableView currentView() {
    return (AccidentHazardSafetyConstraintTableView) AppContext.instance.getCurrentEditor().getView();
  }

  private TransactionalEditingDomain currentDomain() {
    return TransactionUtil.getEditingDomain((Object) AppContext.instance.getCurrentEditor().getDiagram());
  }
}
