/*
 * Builds and runs a table command that inserts a new row into a component-extracting table. Each
 * evaluation disposes the last prepared command, builds a new one from the selection, and reports
 * its canExecute result as the enabled state. Execution schedules the prepared command as a
 * CommandJob on the current diagram's transactional domain. Any selected Tuple row qualifies,
 * whatever column is selected.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.ui.view.swing.ComponentExtractingTableView;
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
@MenuCommand(category = "edit.table", id = "stpa.CreateShapeCommand")
@MenuItem(
  label = "%ComponentExtractingTable_addComponent_label",
  tooltip = "%ComponentExtractingTable_addComponent_tooltip"
)
public class AddComponentHandler {
  /**
   * Holds the command from the latest evaluation until execution passes it to the job; starting as
   * the shared unexecutable instance gives dispose and canExecute a target before the first
   * evaluation.
   */
  private Command pendingCommand = UnexecutableCommand.INSTANCE;

  private static final int focusColumn = 1;

  @Execute
  public void execute() {
    TransactionalEditingDomain domain = currentDomain();

    CommandJob job = new CommandJob(domain, pendingCommand);
    // Focus is moved only after the job finishes, once the new row is in the grid.
    // The new component is appended, so its row is the last.
    JobRunner.whenDone(job, true)
        .thenRun(
          () -> {
            // The tuple count is read when the callback runs, so it includes the inserted row:
            // with 5 rows after insertion, row 4 is focused.
            TableActions.focusCell(currentGrid().getTuples().size() - 1, focusColumn);
          }
        );

    job.schedule();
    // The job owns the command now; the next evaluation must not dispose it.
    pendingCommand = UnexecutableCommand.INSTANCE;
  }

  @Evaluate
  public boolean updateEnabled(Selection selection) {
    pendingCommand.dispose();
    pendingCommand = resolveCommand(selection);
    return pendingCommand.canExecute();
  }

  private Command resolveCommand(Selection selection) {
    // With nothing selected, the row goes to index 0 of the current view's grid; if that view has
    // no grid, the command is unexecutable.
    if (selection.isEmpty()) {
      Grid grid = currentGrid();
      if (grid != null) {
        return createGridCommand(grid);
      }
    } else if (selection instanceof GridSelection) {
      GridSelection gridSelection = (GridSelection) selection;

      Object target = gridSelection.getRowSelection().getFirstElement();
      if (target instanceof Tuple) {
        return createRowCommand((Tuple) target);
      }
    }

    return UnexecutableCommand.INSTANCE;
  }

  private Command createRowCommand(Tuple row) {
    Grid grid = row.getGrid();
    int rowIndex = row.getIndex();
    // The new row is created for the grid with the selected row's index and inserted at that same
    // index, using the row's own editing domain. For example, selected row 2 gives insert position
    // 2.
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

  private ComponentExtractingTableView currentView() {
    // The cast throws ClassCastException when the current editor's view is not a
    // ComponentExtractingTableView.
    return (ComponentExtractingTableView) AppContext.instance.getCurrentEditor().getView();
  }

  private TransactionalEditingDomain currentDomain() {
    return TransactionUtil.getEditingDomain((Object) AppContext.instance.getCurrentEditor().getDiagram());
  }
}
