/*
 * Menu command for the countermeasure table that lets the user choose a countermeasure for the
 * selected row and records it. canExecute enables it only for a tuple row whose first selected
 * column is 2 or 3, and only when some countermeasure other than the row's own is not yet tied to
 * the row's hazard causal factor. On execute a dialog lists the candidates, and a choice becomes a
 * compound command that is scheduled as a job on the injected editing domain. Each row stores the
 * factor in its first cell and its current countermeasure in its second.
 */
package app.stamp.ui;

import jakarta.inject.Inject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.EditorContext;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.stpa.stamp.Countermeasure;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.IdentifiedElement;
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
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler
@MenuCommand(id = "stpa.SelectCountermeasureCommand", category = "edit.table")
@MenuItem(
		label = "%StampTable_selectCountermeasure_label",
		tooltip = "%StampTable_selectCountermeasure_tooltip")
public class SelectCountermeasureHandler {

	/**
	 * Receives the scheduled command job, while the add commands themselves are built against the
	 * editing domain found for the analysis.
	 */
	@Inject
	protected TransactionalEditingDomain editingDomain;

	/**
	 * Table column indices on which the command is offered; only the first selected column is
	 * compared with them.
	 */
	private static final int SELECTABLE_COLUMN_LOW = 2;
	private static final int SELECTABLE_COLUMN_HIGH = 3;

	@Execute
	public void selectCountermeasure(final Selection selection, EditorContext input) {
		if (selection instanceof GridSelection) {
			final JFrame frame = DialogFrameUtil.getFrame(input);
			final Tuple tuple = (Tuple) ((GridSelection) selection).getRowSelection().getFirstElement();

			Countermeasure countermeasure = pickCountermeasure(frame, tuple);
			if (countermeasure != null) {
				Command command = createCountermeasureCommand(tuple, countermeasure);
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
			if (hasAlternativeCountermeasure((Tuple) element)
					&& isCountermeasureColumn(gridSelection.getColumnSelection())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when at least one countermeasure other than the row's own is not yet linked to the
	 * row's factor, so the dialog would have something new to offer. Example: with A as the row's
	 * own, B linked to the factor and C unlinked, C makes the result true; with only A and B the
	 * result is false.
	 */
	private boolean hasAlternativeCountermeasure(Tuple tuple) {
		final STPAAnalysis analysis = getAnalysisView().getAnalysis();
		HazardCausalFactor hcf = (HazardCausalFactor) tuple.getElements().get(0).getValue();
		Countermeasure cm = (Countermeasure) tuple.getElements().get(1).getValue();
		return analysis.getCountermeasures().stream()
				.anyMatch(v -> v != cm && !v.getHazardCausalFactors().contains(hcf));
	}

	// only the first selected column decides
	private boolean isCountermeasureColumn(ColumnSelection columnSelection) {
		int[] indices = columnSelection.getIndices();
		if (indices.length > 0) {
			return indices[0] == SELECTABLE_COLUMN_HIGH || indices[0] == SELECTABLE_COLUMN_LOW;
		}
		return false;
	}

	/**
	 * Candidates are the row's current countermeasure plus all countermeasures not linked to its
	 * factor. They are sorted by id ignoring case, with null ids first, and the dialog opens with
	 * the current one preselected. The selection is read after setVisible returns, and then the
	 * dialog is disposed.
	 */
	private Countermeasure pickCountermeasure(JFrame frame, Tuple tuple) {
		CountermeasureTableView table = getAnalysisView();
		HazardCausalFactor hcf = (HazardCausalFactor) tuple.getElements().get(0).getValue();
		Countermeasure cm = (Countermeasure) tuple.getElements().get(1).getValue();
		List<IdentifiedElement> values = table.getAnalysis().getCountermeasures().stream()
				.filter(v -> v == cm || !v.getHazardCausalFactors().contains(hcf))
				.sorted(Comparator.comparing(IdentifiedElement::getId, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)))
				.collect(Collectors.toList());
		IdentifiedElementDialog dialog = new IdentifiedElementDialog(frame, values, cm);
		dialog.setTitle(UiMessages.countermeasure_table_select_countermeasure_label);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		Countermeasure selected = (Countermeasure) dialog.getSelectedElement();
		dialog.dispose();
		return selected;
	}

	/**
	 * For a row that already holds a countermeasure, a new row with the same factor and the chosen
	 * countermeasure is inserted at index row + 1. For example, choosing C on row 4, which holds
	 * A, inserts a row at index 5. On every path the chosen countermeasure is added to the
	 * factor's countermeasures list. For an empty row, no cell of the row is updated by this
	 * command.
	 */
	private Command createCountermeasureCommand(Tuple tuple, Countermeasure countermeasure) {
		final EditingDomain ed = AdapterFactoryEditingDomain.getEditingDomainFor(getAnalysisView().getAnalysis());
		EList<Element> cells = tuple.getElements();
		HazardCausalFactor hcf = (HazardCausalFactor) cells.get(0).getValue();
		Countermeasure currentCountermeasure = (Countermeasure) cells.get(1).getValue();
		CompoundCommand command = new CompoundCommand();
		// an occupied row keeps its countermeasure; the new one goes into a row inserted below
		if (currentCountermeasure != null) {
			final Grid matrix = tuple.getGrid();
			int row = tuple.getIndex();

			Tuple newRow = TableRows.createRow(matrix, row);
			EList<Element> newCells = newRow.getElements();
			newCells.get(0).setValue(hcf);
			newCells.get(1).setValue(countermeasure);

			command.append(AddCommand.create(ed, matrix, TablePackage.Literals.GRID__TUPLES, newRow, row + 1));
		}
		command.append(AddCommand.create(ed, cells.get(0).getValue(), STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__COUNTERMEASURES, countermeasure));
		return command;
	}

	/**
	 * Casts the current editor's view to the countermeasure table view, so this handler works only
	 * while that view is active.
	 */
	private CountermeasureTableView getAnalysisView() {
		return (CountermeasureTableView) AppContext.instance.getCurrentEditor().getView();
	}

}
