/*
 * Builds and runs a table command that adds a countermeasure for the hazard causal factor of the
 * selected countermeasure-table row. Evaluation accepts a grid selection whose first row is a
 * Tuple and whose first selected column is 2 or 3. It builds a compound command that creates the
 * countermeasure under the analysis, adds it to the factor's list, and either fills the row's
 * empty countermeasure cell or inserts a new row. Building the command also stores the target row
 * in lastInsertIndex, which execution reads to focus column 3 of that row after the job.
 */
package app.stamp.ui;

import java.util.Collections;

import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Countermeasure;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.ui.view.swing.CountermeasureTableView;
import net.dalvavo.table.Element;
import net.dalvavo.table.Grid;
import net.dalvavo.table.TablePackage;
import net.dalvavo.table.Tuple;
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
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@Handler
@MenuCommand(category = "edit.table", id = "stpa.AddCountermeasureCommand")
@MenuItem(
  label = "%StampTable_addCountermeasure_label",
  tooltip = "%StampTable_addCountermeasure_tooltip"
)
public class AddCountermeasureHandler {

  private Command pendingCommand = UnexecutableCommand.INSTANCE;

  /**
   * Row that the last built command fills or inserts; it is written during evaluation and read
   * during execution.
   */
  private int lastInsertIndex = -1;

  @Execute
  public void execute() {
    TransactionalEditingDomain domain = currentDomain();

    CommandJob job = new CommandJob(domain, pendingCommand);
    // Copied into a local so that a later evaluation overwriting the field cannot change which row
    // the callback focuses.
    int row = lastInsertIndex;
    JobRunner.whenDone(job, true)
        .thenRun(() -> TableActions.focusCell(row, 3));

    job.schedule();
    // The job owns the command now; the next evaluation must not dispose it.
    pendingCommand = UnexecutableCommand.INSTANCE;
  }

  private TransactionalEditingDomain currentDomain() {
    return TransactionUtil.getEditingDomain((Object) AppContext.instance.getCurrentEditor().getDiagram());
  }

  @Evaluate
  public boolean updateEnabled(Selection selection) {
    pendingCommand.dispose();
    pendingCommand = resolveCommand(selection);
    return pendingCommand.canExecute();
  }

  private Command resolveCommand(Selection selection) {
    if (selection instanceof GridSelection) {
      GridSelection gridSelection = (GridSelection) selection;
      Object target = gridSelection.getRowSelection().getFirstElement();
      if (target instanceof Tuple && isCountermeasureColumn(gridSelection.getColumnSelection())) {
        return createCountermeasureCommand((Tuple) target);
      }
    }
    return UnexecutableCommand.INSTANCE;
  }

  private boolean isCountermeasureColumn(ColumnSelection selection) {
    int[] indexes = selection.getIndices();
    return indexes.length > 0 ? (indexes[0] == 2 ||indexes[0] == 3)  : false;
  }

  public Command createCountermeasureCommand(Tuple row) {
    int rowIndex = row.getIndex();
    Grid grid = row.getGrid();
    EList<Tuple> rows = grid.getTuples();

    // Out-of-range indices, including negative ones, disable the item instead of failing on
    // rows.get.
    if (rowIndex < 0 || rowIndex >= rows.size()) {
      return UnexecutableCommand.INSTANCE;
    }

    return createCountermeasureCommand(grid, rowIndex, rows.get(rowIndex));
  }

  protected Command createCountermeasureCommand(Grid grid, int previousRowIndex, Tuple previousRow) {
    STPAAnalysis analysis = currentView().getAnalysis();
    // Model changes use the analysis's editing domain, while the grid changes below use the
    // current diagram's domain.
    EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(analysis);
    Countermeasure countermeasure = STAMPFactory.eINSTANCE.createCountermeasure();

    EList<Element> previousElements = previousRow.getElements();
    // Element 0 of a row holds the HazardCausalFactor and element 1 the Countermeasure; other
    // value types make these casts throw ClassCastException.
    Element targetElement = previousElements.get(1);
    Countermeasure previousCountermeasure = (Countermeasure) targetElement.getValue();
    HazardCausalFactor hcf = (HazardCausalFactor) previousElements.get(0).getValue();

    int index = hcf.getCountermeasures().indexOf(previousCountermeasure);
    // Worked example: selected row 3, whose countermeasure sits at position 1 in the factor's
    // list, gives lastInsertIndex 4. An empty cell gives index -1 and lastInsertIndex 3, the row
    // itself.
    lastInsertIndex = previousRowIndex + (index < 0 ? 0 : 1);

    CompoundCommand cmd = new CompoundCommand();

    cmd.append(
      CreateChildCommand.create(
        editingDomain,
        analysis,
        new CommandParameter(analysis, STAMPPackage.Literals.STPA_ANALYSIS__COUNTERMEASURES, countermeasure),
        Collections.singleton(analysis)
      )
    );

    // index + 1 places the new countermeasure right after the previous one in the factor's list.
    // It goes to position 0 when the cell was empty or its value is not in that list.
    cmd.append(
      AddCommand.create(
        editingDomain,
        hcf,
        STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__COUNTERMEASURES,
        countermeasure,
        index + 1
      )
    );

    if (previousCountermeasure == null) {
      // in target empty cell
      cmd.append(
        SetCommand.create(
          currentDomain(),
          targetElement,
          TablePackage.Literals.ELEMENT__VALUE,
          countermeasure
        )
      );
    } else {
      // in new row
      Tuple newRow = TableRows.createRow(grid, previousRowIndex);
      // The new row's cells are filled directly, before the AddCommand puts the row into the grid
      // at lastInsertIndex.
      EList<Element> newElements = newRow.getElements();
      newElements.get(0).setValue(hcf);
      newElements.get(1).setValue(countermeasure);
      cmd.append(
        AddCommand.create(
          currentDomain(),
          grid,
          TablePackage.Literals.GRID__TUPLES,
          newRow,
          lastInsertIndex
        )
      );
    }

    return cmd;
  }

  private CountermeasureTableView currentView() {
    return (CountermeasureTableView) AppContext.instance.getCurrentEditor().getView();
  }
}
