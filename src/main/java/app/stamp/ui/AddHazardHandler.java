/*
 * Table menu handler that adds a hazard under the accident of the selected row in the
 * accident–hazard–safety-constraint table. Each evaluation disposes the previous command and
 * builds a fresh one from the selection, so the command that enabled the menu item is the one
 * execute gives to a CommandJob on the diagram's transactional editing domain. Building the
 * command also records insertIndex, which execute copies before scheduling so that the callback
 * run after the job focuses that row in the hazard name column. If the row's hazard cell is empty,
 * the new hazard fills it; otherwise a new row is inserted below the selected one.
 */
package app.stamp.ui;

import java.util.Collections;

import net.dalvavo.golf.widget.CellSelection;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Hazard;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.ui.view.swing.AccidentHazardSafetyConstraintTableView;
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
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@Handler
@MenuCommand(id = "stpa.AddHazardCommand", category = "edit.table")
@MenuItem(label = "%StampTable_addHazard_label",
  tooltip = "%StampTable_addHazard_tooltip")
public class AddHazardHandler {
  /**
   * These are column indices, not element positions: only a selection whose first column is 2 or 3
   * enables the command, while the row's elements are read at positions 0 and 1.
   */
  private final int hazardIdColumn = 2;
  private final int hazardNameColumn = 3;
  /**
   * The handler owns this command until execute hands it to a job; every evaluation disposes it
   * and replaces it.
   */
  private Command currentCommand = UnexecutableCommand.INSTANCE;
  /**
   * Set while the command is built, not when it runs. execute keeps it for its job, whose row is
   * selected after the job finishes.
   */
  private int insertIndex = -1;

  @Execute
  public void execute() {
    TransactionalEditingDomain editingDomain = currentEditingDomain();
    CommandJob job = new CommandJob(editingDomain, currentCommand);
    // Copied into a local so that a later evaluation that changes insertIndex cannot change the
    // row this job's callback focuses.
    int row = insertIndex;
    JobRunner.whenDone(job, true).thenRun(() -> {
      TableActions.focusCell(row,hazardNameColumn );

    });
    job.schedule();
    // The job owns the command now; the next evaluation must not dispose it.
    currentCommand = UnexecutableCommand.INSTANCE;
  }

  private TransactionalEditingDomain currentEditingDomain() {
    return TransactionUtil.getEditingDomain((Object) AppContext.instance
      .getCurrentEditor().getDiagram());
  }

  @Evaluate
  public boolean isEnabledFor(Selection selection) {
    currentCommand.dispose();
    currentCommand = createCommand(selection);
    return currentCommand.canExecute();
  }

  private Command createCommand(Selection selection) {
    if (selection instanceof CellSelection) {
      CellSelection cellSelection = (CellSelection) selection;
      Object rowItem = cellSelection.getRowSelection().getFirstElement();
      if (rowItem instanceof Tuple && isHazardColumn(cellSelection.getColumnSelection())) {
        return createRowCommand((Tuple) rowItem);
      }
    }
    return UnexecutableCommand.INSTANCE;
  }

  private boolean isHazardColumn(ColumnSelection columnSelection) {
    int[] indices = columnSelection.getIndices();
    // Only the first selected column is checked; an empty column selection disables the command.
    return (indices.length > 0) ? (indices[0] == hazardIdColumn || indices[0] == hazardNameColumn) : false;
  }

  private Command createRowCommand(Tuple row) {
    int index = row.getIndex();
    Grid table = row.getGrid();
    EList<Tuple> rows = table.getTuples();
    // An out-of-range row index gives an unexecutable command.
    if (index < 0 || index >= rows.size()) {
      return UnexecutableCommand.INSTANCE;
    }
    return createHazardCommand(table, index, rows.get(index));
  }

  private Command createHazardCommand(Grid table , int index, Tuple item) {
    STPAAnalysis analysis = getTableView().getAnalysis();
    EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(analysis);
    // A new hazard object is made on every evaluation, even if the command never runs.
    Hazard hazard = STAMPFactory.eINSTANCE.createHazard();
    EList<Element> elements = item.getElements();
    EObject accident = elements.get(0).getValue();
    // The chain creates the hazard as a child of the analysis, then adds it to the hazards of the
    // accident from element 0.
    Command createHazardCommand = CreateChildCommand.create(editingDomain, analysis,
      new CommandParameter(analysis, STAMPPackage.Literals.STPA_ANALYSIS__HAZARDS, hazard), Collections.singleton(analysis))
      .chain(AddCommand.create(editingDomain, accident,
          STAMPPackage.Literals.ACCIDENT__HAZARDS, hazard));
    Element hazardCell = elements.get(1);
    if (hazardCell.getValue() == null) {
      // The hazard goes into the selected row itself, so that row is the one focused.
      insertIndex = index;
      return createHazardCommand.chain(SetCommand.create(currentEditingDomain(), hazardCell,
          TablePackage.Literals.ELEMENT__VALUE, hazard));
    } else {
      // row selected after the job: below the accident's last hazard row
      insertIndex = index + 1 + (int) table.getTuples().stream().skip(index + 1)
        .takeWhile(t -> t.getValue(0) == accident).count();
      // With index 3, rows 4 and 5 holding the same accident object (compared by identity) and row
      // 6 another, the count is 2 and insertIndex is 3 + 1 + 2 = 6. The count is taken before the
      // new row exists; that row is built from row 3 and given the accident and the new hazard.
      Tuple newRow = TableRows.createRow(table  , index);
      EList<Element> newElements = newRow.getElements();
      newElements.get(0).setValue(accident);
      newElements.get(1).setValue(hazard);
      // Row insertion at index + 1 runs first, then the hazard creation and accident link. The row
      // command uses the diagram's editing domain, while the hazard commands use the analysis's
      // domain.
      return AddCommand.create(currentEditingDomain(), table  ,
        TablePackage.Literals.GRID__TUPLES,
        newRow, index + 1).chain(createHazardCommand);
    }
  }

  /**
   * Throws ClassCastException for any other view type.
   */
  private AccidentHazardSafetyConstraintTableView getTableView() {
    return (AccidentHazardSafetyConstraintTableView) AppContext.instance
      .getCurrentEditor().getView();
  }
}
