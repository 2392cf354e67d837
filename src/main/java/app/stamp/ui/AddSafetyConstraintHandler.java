/*
 * Table menu handler that adds a safety constraint to the hazard of the selected row in the
 * accident–hazard–safety-constraint table. Every evaluation disposes and rebuilds the command and
 * sets insertIndex. Execute runs the command in a CommandJob on the diagram's transactional
 * editing domain and afterwards focuses that row in the constraint name column. An empty
 * constraint cell in the row receives the new constraint; a filled one leads to a new row below
 * the selected one, carrying the same accident and hazard.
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
import net.dalvavo.stpa.stamp.SafetyConstraint;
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
@MenuCommand(id = "stpa.AddSafetyConstraintCommand", category = "edit.table")
@MenuItem(label = "%StampTable_addSafetyConstraint_label",
  tooltip = "%StampTable_addSafetyConstraint_tooltip")
public class AddSafetyConstraintHandler {
  /**
   * Any first selected column at index 4 or beyond enables the command, not just these two
   * columns.
   */
  private final int constraintIdColumn = 4;
  private final int constraintNameColumn = 5;
  private Command currentCommand = UnexecutableCommand.INSTANCE;
  /**
   * Set while the command is built; execute keeps it for its job, whose row is selected after the
   * job finishes.
   */
  private int insertIndex = -1;

  @Execute
  public void execute() {
    TransactionalEditingDomain editingDomain = currentEditingDomain();
    CommandJob job = new CommandJob(editingDomain, currentCommand);
    // The local copy keeps the focus row fixed even if a later evaluation changes insertIndex.
    int row = insertIndex;
    JobRunner.whenDone(job, true).thenRun(() -> {
      TableActions.focusCell(row,constraintNameColumn );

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
      if (rowItem instanceof Tuple && isSafetyConstraintColumn(cellSelection.getColumnSelection())) {
        Tuple row = (Tuple) rowItem;
        return createSafetyConstraintCommand(row.getGrid(), row.getIndex());
      }
    }
    return UnexecutableCommand.INSTANCE;
  }

  private boolean isSafetyConstraintColumn(ColumnSelection columnSelection) {
    int[] indices = columnSelection.getIndices();
    // Only the first selected column is checked; with no selected columns the result is false.
    return (indices.length > 0) ? (indices[0] >= constraintIdColumn) : false;
  }

  /**
   * An out-of-range row index gives an unexecutable command.
   */
  public Command createSafetyConstraintCommand(Grid table  , int index) {
    EList<Tuple> rows = table.getTuples();
    if (index < 0 || index >= rows.size()) {
      return UnexecutableCommand.INSTANCE;
    }
    Tuple item = rows.get(index);
    return createSafetyConstraintInsertion(table  , index, item);
  }

  private Command createSafetyConstraintInsertion(Grid table  , int index, Tuple item) {
    STPAAnalysis analysis = getTableView().getAnalysis();
    EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(analysis);
    SafetyConstraint constraint = STAMPFactory.eINSTANCE.createSafetyConstraint();
    EList<Element> elements = item.getElements();
    EObject accident = elements.get(0).getValue();
    // Element 1 is cast to Hazard, so any other non-null value throws ClassCastException.
    Hazard hazard = (Hazard) elements.get(1).getValue();
    // Creates the constraint as a child of the analysis, then adds it to the hazard's safety
    // constraints.
    Command createSafetyConstraintCommand = CreateChildCommand.create(editingDomain,
      analysis, new CommandParameter(analysis,
       STAMPPackage.Literals.STPA_ANALYSIS__SAFETY_CONSTRAINTS, constraint),
      Collections.singleton(analysis))
      .chain(AddCommand.create(editingDomain,
        hazard, STAMPPackage.Literals.HAZARD__SAFETY_CONSTRAINTS, constraint));
    Element constraintCell = elements.get(2);
    if (constraintCell.getValue() == null) {
      // The constraint fills the selected row, so that row is the one focused.
      insertIndex = index;
      return createSafetyConstraintCommand.chain( SetCommand.create(currentEditingDomain(), constraintCell,
        TablePackage.Literals.ELEMENT__VALUE, constraint));
    } else {
      insertIndex = index + 1;
      EList<SafetyConstraint> constraints = hazard.getSafetyConstraints();
      // This is the position of the row's current constraint in the hazard's list, or -1 when the
      // list does not contain it.
      int previousRow = constraints.indexOf(constraintCell.getValue());
      // row selected after the job: below the hazard's last constraint row
      insertIndex = index - previousRow  + constraints.size();
      // With index 5, the current constraint at position 1 and three constraints, insertIndex is 5
      // - 1 + 3 = 7. The size is read before the new constraint is added, and -1 from indexOf
      // gives index + 1 + size.
      Tuple newRow = TableRows.createRow(table  , index);
      EList<Element> newElements = newRow.getElements();
      newElements.get(0).setValue(accident);
      newElements.get(1).setValue(hazard);
      newElements.get(2).setValue(constraint);
      // The row is added at index + 1 before the constraint is created and linked, and the chain
      // runs both as one command.
      return AddCommand.create(currentEditingDomain(), table  ,
        TablePackage.Literals.GRID__TUPLES ,
        newRow, index + 1).chain(createSafetyConstraintCommand);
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
