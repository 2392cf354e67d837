/*
 * Table menu handler that inserts a blank precondition row, either at the selected row or, when
 * nothing is selected, at the top of the current view's precondition grid. Each evaluation
 * disposes the previous command and builds a new one, and execute runs that command in a
 * CommandJob on the diagram's transactional editing domain, then focuses column 1 once the job
 * ends.
 */
package app.stamp.ui;

import net.dalvavo.golf.widget.CellSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.ui.view.swing.PreconditionTablePanel;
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
@MenuCommand(id = "stpa.AddPreconditionCommand", category = "edit.table")
@MenuItem(label = "%StampTable_addPrecondition_label", tooltip = "%StampTable_addPrecondition_tooltip")
public class AddPreconditionHandler {
  private Command currentCommand = UnexecutableCommand.INSTANCE;
  private static final int focusColumn = 1;

  @Execute
  public void execute() {
    TransactionalEditingDomain editingDomain = TransactionUtil
    .getEditingDomain((Object) AppContext.instance.getCurrentEditor()
      .getDiagram());
    CommandJob job = new CommandJob(editingDomain, currentCommand);
    JobRunner.whenDone(job, true).thenRun(() -> {
      // No inserted row is tracked here, so -1 is passed as the row.
      TableActions.focusCell( -1 ,focusColumn);
    });
    job.schedule();
    // The job owns the command now; the next evaluation must not dispose it.
    currentCommand = UnexecutableCommand.INSTANCE;
  }

  @Evaluate
  public boolean isEnabledFor(Selection selection) {
    currentCommand.dispose();
    currentCommand = createCommand(selection);
    return currentCommand.canExecute();
  }

  private Command createCommand(Selection selection) {
    // An empty selection still enables the command as long as the current view has a grid; a null
    // grid gives an unexecutable command.
    if (selection.isEmpty()) {
      Grid table = getGrid();
      return table != null ? createFirstPreconditionCommand(table) : UnexecutableCommand.INSTANCE;
    }
    else if (selection instanceof CellSelection) {
      CellSelection cellSelection = (CellSelection) selection;
      Object rowItem = cellSelection.getRowSelection().getFirstElement();
      return rowItem instanceof Tuple ? createPreconditionCommand((Tuple) rowItem) : UnexecutableCommand.INSTANCE;
    }
    // A non-empty selection that is not a cell selection disables the command.
    return UnexecutableCommand.INSTANCE;
  }

  private Command createPreconditionCommand(Tuple row) {
    Grid table = row.getGrid();
    int index = row.getIndex();
    Tuple newRow = TableRows.createRow(table, index);
    // The new row is built from the selected row's index and inserted at that same index.
    return TableRows.createInsertCommand(AdapterFactoryEditingDomain.getEditingDomainFor(row), table, newRow, index);
  }

  private Command createFirstPreconditionCommand(Grid table) {
    // Built with -1 because no row is selected, then inserted at position 0.
    Tuple newRow = TableRows.createRow(table, -1);
    return TableRows.createInsertCommand(AdapterFactoryEditingDomain.getEditingDomainFor(table), table, newRow, 0);
  }

  private Grid getGrid() {
    return ((PreconditionTablePanel) AppContext.instance.getCurrentEditor().getView()).getGrid();
  }
}
