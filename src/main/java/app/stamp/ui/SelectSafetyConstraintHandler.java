/*
 * Menu command for the accident, hazard and safety constraint table that links a safety constraint
 * to the hazard of the selected row. It is enabled for a tuple row whose second cell holds a
 * hazard, when the analysis has any safety constraint and the first selected column index is 4 or
 * higher. On execute it shows a constraint dialog titled with the hazard id. It then schedules a
 * compound command that links the choice to the hazard and either fills the row's empty constraint
 * cell or inserts a row below. Rows hold the accident, the hazard and the constraint in cells 0, 1
 * and 2.
 */
package app.stamp.ui;

import jakarta.inject.Inject;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.EditorContext;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Hazard;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.STAMPPackage;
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
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler
@MenuCommand(id = "stpa.SelectSafetyConstraintCommand", category = "edit.table")
@MenuItem(
		label = "%StampTable_selectSafetyConstraint_label",
		tooltip = "%StampTable_selectSafetyConstraint_tooltip")
public class SelectSafetyConstraintHandler {

	@Inject
	protected TransactionalEditingDomain editingDomain;

	/**
	 * Lowest column index that enables the command; there is no upper bound, so 4, 5 and 9 all
	 * qualify while 3 does not.
	 */
	private static final int SELECTABLE_COLUMN_MIN = 4;

	@Execute
	public void selectSafetyConstraint(final Selection selection, EditorContext input) {
		if (selection instanceof GridSelection) {
			final JFrame frame = DialogFrameUtil.getFrame(input);
			final Tuple tuple = (Tuple) ((GridSelection) selection).getRowSelection().getFirstElement();

			SafetyConstraint constraint = pickSafetyConstraint(frame, tuple);
			if (constraint != null) {
				Command command = createSafetyConstraintCommand(tuple, constraint);
				new CommandJob(editingDomain, command).schedule();
			}
		}
	}

	@Evaluate
	public boolean canExecute(final Selection selection) {
		return selection instanceof GridSelection
				&& isSelectionValid((GridSelection) selection);
	}

	private boolean isSelectionValid(GridSelection gridSelection) {
		Object element = gridSelection.getRowSelection().getFirstElement();
		if (element instanceof Tuple) {
			final AccidentHazardSafetyConstraintTableView table = getAnalysisView();
			if (hasHazardSelected((Tuple) element, table)
					&& hasSafetyConstraints(table)
					&& isConstraintColumn(gridSelection.getColumnSelection())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires cell 1 to hold a hazard, because picking reads that hazard's constraints and its
	 * id.
	 */
	private boolean hasHazardSelected(
			Tuple tuple, AccidentHazardSafetyConstraintTableView table) {
		EObject hazard = tuple.getElements().get(1).getValue();
		return hazard != null;
	}

	private boolean hasSafetyConstraints(AccidentHazardSafetyConstraintTableView table) {
		return !table.getAnalysis().getSafetyConstraints().isEmpty();
	}

	// only the first selected column decides
	private boolean isConstraintColumn(ColumnSelection columnSelection) {
		int[] indices = columnSelection.getIndices();
		if (indices.length > 0) {
			return indices[0] >= SELECTABLE_COLUMN_MIN;
		}
		return false;
	}

	/**
	 * Candidates are the row's current constraint plus the constraints not yet linked to the
	 * hazard, sorted by the id attribute with null ids last. The title is the hazard id (empty
	 * when the id is null), a space and the label text; for example, an id of H2 gives "H2 "
	 * followed by the label.
	 */
	private SafetyConstraint pickSafetyConstraint(JFrame frame, Tuple tuple) {
		AccidentHazardSafetyConstraintTableView table = getAnalysisView();
		Hazard hazard = (Hazard) tuple.getElements().get(1).getValue();
		IdentifiedElement currentConstraint = (IdentifiedElement) tuple.getElements().get(2).getValue();
		List<IdentifiedElement> values = table.getAnalysis().getSafetyConstraints().stream()
				.filter(v -> v == currentConstraint || !hazard.getSafetyConstraints().contains(v))
				.sorted(Comparators.byAttribute(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID,
						String.class, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
		IdentifiedElementDialog dialog = new IdentifiedElementDialog(frame, values, currentConstraint);
		dialog.setTitle(Objects.toString(hazard.getId(), "")
				+ ' ' + UiMessages.accident_hazard_safety_constraint_table_select_safety_constraint_label);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		SafetyConstraint result = (SafetyConstraint) dialog.getSelectedElement();
		dialog.dispose();
		return result;
	}

	/**
	 * An occupied row, even when the choice equals its current constraint, gets a new row at index
	 * row + 1 that carries the same accident and hazard plus the chosen constraint.
	 */
	private Command createSafetyConstraintCommand(Tuple tuple, SafetyConstraint constraint) {
		final EditingDomain ed = AdapterFactoryEditingDomain.getEditingDomainFor(getAnalysisView().getAnalysis());
		EList<Element> cells = tuple.getElements();
		EObject accident = cells.get(0).getValue();
		Hazard hazard = (Hazard) cells.get(1).getValue();
		SafetyConstraint currentConstraint = (SafetyConstraint) cells.get(2).getValue();
		CompoundCommand command = new CompoundCommand();
		// an occupied row keeps its constraint; the new one goes into a row inserted below
		if (currentConstraint != null) {
			final Grid matrix = tuple.getGrid();
			int row = tuple.getIndex();

			Tuple newRow = TableRows.createRow(matrix, row);
			EList<Element> newCells = newRow.getElements();
			newCells.get(0).setValue(accident);
			newCells.get(1).setValue(hazard);
			newCells.get(2).setValue(constraint);

			command.append(AddCommand.create(ed, matrix, TablePackage.Literals.GRID__TUPLES, newRow, row + 1));
		}
		// The chosen constraint is added to the hazard's safety constraints on both paths.
		command.append(AddCommand.create(ed, hazard, STAMPPackage.Literals.HAZARD__SAFETY_CONSTRAINTS, constraint));
		// An empty constraint cell is filled in place by setting the value of cell 2, instead of
		// inserting a row.
		if (currentConstraint == null) {
			command.append(SetCommand.create(ed, cells.get(2), TablePackage.Literals.ELEMENT__VALUE, constraint));
		}
		// Two commands are appended on every path, so unwrap hands back the compound command
		// itself.
		return command.unwrap();
	}

	/**
	 * Casts the current editor's view to the accident, hazard and safety constraint table view, so
	 * this handler works only while that view is active.
	 */
	private AccidentHazardSafetyConstraintTableView getAnalysisView() {
		return (AccidentHazardSafetyConstraintTableView) AppContext.instance.getCurrentEditor().getView();
	}
}
