/*
 * Menu command for the accident, hazard and safety constraint table that links a hazard to the
 * accident of the selected row. It is enabled for a tuple row whose first value is an accident,
 * when the analysis has at least one hazard and the first selected column is 2 or 3. On execute it
 * shows a hazard dialog titled with the accident id. The user's choice becomes a command that
 * either fills the row's empty hazard cell or inserts a row below, and that command is scheduled
 * on the injected domain. Rows hold the accident in cell 0 and the hazard in cell 1.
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
import net.dalvavo.stpa.stamp.Accident;
import net.dalvavo.stpa.stamp.Hazard;
import net.dalvavo.stpa.stamp.IdentifiedElement;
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
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

@Handler
@MenuCommand(id = "stpa.SelectHazardCommand", category = "edit.table")
@MenuItem(
		label = "%StampTable_selectHazard_label",
		tooltip = "%StampTable_selectHazard_tooltip")
public class SelectHazardHandler {

	/**
	 * Receives the scheduled job; the commands inside it are built against the domain found for
	 * the analysis.
	 */
	@Inject
	protected TransactionalEditingDomain editingDomain;

	/**
	 * Column indices 2 and 3 enable the command; any other first selected column disables it.
	 */
	private static final int SELECTABLE_COLUMN_LOW = 2;
	private static final int SELECTABLE_COLUMN_HIGH = 3;

	@Execute
	public void selectHazard(final Selection selection, EditorContext input) {
		if (selection instanceof GridSelection) {
			final JFrame frame = DialogFrameUtil.getFrame(input);
			final Tuple tuple = (Tuple) ((GridSelection) selection).getRowSelection().getFirstElement();

			Hazard hazard = pickHazard(frame, tuple);
			if (hazard != null) {
				Command command = createHazardCommand(tuple, hazard);
				new CommandJob(editingDomain, command).schedule();
			}
		}
	}

	@Evaluate
	public boolean canExecute(final Selection selection) {
		return selection instanceof GridSelection
				&& isSelectionValid((GridSelection) selection);
	}

	/**
	 * Any hazard in the analysis enables the command, even if all are already linked to the row's
	 * accident. The row must hold an accident, because picking filters and titles by it.
	 */
	private boolean isSelectionValid(GridSelection gridSelection) {
		Object element = gridSelection.getRowSelection().getFirstElement();
		if (element instanceof Tuple && ((Tuple) element).getValue(0) != null) {
			if (hasHazards() && isHazardColumn(gridSelection.getColumnSelection())) {
				return true;
			}
		}
		return false;
	}

	private boolean hasHazards() {
		final STPAAnalysis analysis = getAnalysisView().getAnalysis();
		return !analysis.getHazards().isEmpty();
	}

	// only the first selected column decides
	private boolean isHazardColumn(ColumnSelection columnSelection) {
		int[] indices = columnSelection.getIndices();
		if (indices.length > 0) {
			return indices[0] == SELECTABLE_COLUMN_LOW || indices[0] == SELECTABLE_COLUMN_HIGH;
		}
		return false;
	}

	/**
	 * Offers the row's current hazard plus the hazards not yet linked to the accident, sorted by
	 * the id attribute with null ids last. The title is the accident id (empty when the id is
	 * null), a space and the label text; for example, an id of A1 gives "A1 " followed by the
	 * label. The dialog is disposed once its selection has been read.
	 */
	private Hazard pickHazard(JFrame frame, Tuple tuple) {
		AccidentHazardSafetyConstraintTableView table = getAnalysisView();
		Accident accident = (Accident) tuple.getElements().get(0).getValue();
		Hazard currentHazard = (Hazard) tuple.getElements().get(1).getValue();
		List<IdentifiedElement> values = table.getAnalysis().getHazards().stream()
				.filter(v -> v == currentHazard || !accident.getHazards().contains(v))
				.sorted(Comparators.byAttribute(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID,
						String.class, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
		IdentifiedElementDialog dialog = new IdentifiedElementDialog(frame, values, currentHazard);
		dialog.setTitle(Objects.toString(accident.getId(), "")
				+ ' ' + UiMessages.accident_hazard_safety_constraint_table_select_hazard_label);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		Hazard result = (Hazard) dialog.getSelectedElement();
		dialog.dispose();
		return result;
	}

	/**
	 * Choosing the hazard the row already shows yields the unexecutable command, so no duplicate
	 * link and no extra row are created.
	 */
	private Command createHazardCommand(Tuple tuple, Hazard hazard) {
		final EditingDomain ed = AdapterFactoryEditingDomain.getEditingDomainFor(getAnalysisView().getAnalysis());
		EList<Element> cells = tuple.getElements();
		EObject accident = cells.get(0).getValue();
		Hazard currentHazard = (Hazard) cells.get(1).getValue();
		if (currentHazard == hazard) {
			return UnexecutableCommand.INSTANCE;
		}
		// The row insertion or the cell update, and the accident link, go into one compound
		// command and are scheduled together.
		CompoundCommand command = new CompoundCommand();
		// an occupied row keeps its hazard; the new one goes into a row inserted below
		if (currentHazard != null) {
			int row = tuple.getIndex();
			final Grid matrix = tuple.getGrid();

			Tuple newRow = TableRows.createRow(matrix, row);
			EList<Element> newCells = newRow.getElements();
			newCells.get(0).setValue(accident);
			newCells.get(1).setValue(hazard);

			// The new row sits directly under the selected one; a selection on row 4 adds the new
			// row at index 5.
			command.append(AddCommand.create(ed, matrix, TablePackage.Literals.GRID__TUPLES, newRow, row + 1));
		}
		// The hazard is added to the accident's hazards both when a row is inserted and when the
		// cell is filled.
		command.append(AddCommand.create(ed, accident, STAMPPackage.Literals.ACCIDENT__HAZARDS, hazard));
		// An empty row is filled in place by setting the value of its second cell, so no row is
		// inserted.
		if (currentHazard == null) {
			command.append(SetCommand.create(ed, cells.get(1), TablePackage.Literals.ELEMENT__VALUE, hazard));
		}
		return command;
	}

	/**
	 * Casts the current editor's view to the accident, hazard and safety constraint table view, so
	 * this handler works only while that view is active.
	 */
	private AccidentHazardSafetyConstraintTableView getAnalysisView() {
		return (AccidentHazardSafetyConstraintTableView) AppContext.instance.getCurrentEditor().getView();
	}
}
