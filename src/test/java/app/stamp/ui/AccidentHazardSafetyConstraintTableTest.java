/*
 * Drives the accident, hazard and safety constraint table through Edit menu items and direct cell
 * edits, then checks both the table rows and the analysis model. Each test starts with the table
 * open and one accident A1. A cell is selected before every command, because the menu items act
 * on, and are enabled by, the selected column. The helpers turn a command into select, click and
 * type steps, and rows flattens the grid into one id string per row for easy comparison.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.JTextField;

import net.dalvavo.stpa.stamp.Accident;
import net.dalvavo.stpa.stamp.Hazard;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.SafetyConstraint;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 6: the accident / hazard / safety-constraint table, opened from the procedure view and run
 * through its menu. Columns: accident id and name (0, 1), hazard (2, 3), safety constraint (4, 5).
 */
class AccidentHazardSafetyConstraintTableTest {

    private AppTestSupport app;

    @BeforeEach
    void open() throws Exception {
        app = new AppTestSupport();
        // Opening the step creates the table and makes its editor current, which grid and the menu
        // helpers rely on.
        app.openStep(UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title);
        run("Add accident", -1, -1);
        type("A1");
    }

    /** Selects a cell (none for row -1) and clicks the Edit menu's item. */
    private void run(String item, int row, int column) throws Exception {
        select(row, column);
        assertTrue(app.run(item), item);
    }

    private void select(int row, int column) throws Exception {
        if (row < 0) {
            AppTestSupport.onEdt(() -> app.grid().clearSelection());
        } else {
            app.selectCell(row, column);
        }
    }

    private boolean enabled(String item, int row, int column) throws Exception {
        select(row, column);
        return app.isEnabled(item);
    }

    /** Types the id beside the cell that has the focus (the focus goes to the text after the id). */
    private void type(String text) throws Exception {
        // A command leaves the focus on the name column, so the id is one column to the left:
        // after Add hazard the focus is on column 3, and the id lands in column 2.
        app.typeCell(app.grid().getSelectedRow(), app.grid().getSelectedColumn() - 1, text);
    }

    /** The rows as "accident hazard constraint" ids. */
    private List<String> rows() {
        JTable grid = app.grid();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < grid.getRowCount(); r++) {
            // Empty cells read as empty text, so an accident with no hazard gives "A2  " with two
            // trailing spaces.
            rows.add(grid.getValueAt(r, 0) + " " + grid.getValueAt(r, 2) + " " + grid.getValueAt(r, 4));
        }
        return rows;
    }

    private static List<String> ids(List<? extends IdentifiedElement> elements) {
        return elements.stream().map(IdentifiedElement::getId).collect(Collectors.toList());
    }

    private Accident accident(int index) {
        return app.analysis.getAccidents().get(index);
    }

    /**
     * Clicks a Select item on the cell; while its dialog shows, picks the element with the id and
     * presses OK.
     */
    private void pick(String item, int row, int column, String id) throws Exception {
        select(row, column);
        // The picker thread starts before the click because the selection dialog is modal and the
        // click does not return until it closes; join then waits up to 10 s for the picker.
        Thread answer = AppTestSupport.pickLater(id);
        assertTrue(app.run(item));
        answer.join(10000);
    }

    @Test
    void theStepAndTheCreateMenuOpenOneTableJoiningAccidentsHazardsAndConstraints() throws Exception {
        AccidentHazardSafetyConstraintTable table = assertInstanceOf(AccidentHazardSafetyConstraintTable.class,
                app.editor().getDiagram());
        run("Add hazard", 0, 2);
        type("H1");
        run("Add safety constraint", 0, 4);
        type("SC1");
        run("Add safety constraint", 0, 4);
        type("SC2");
        run("Add accident", -1, -1);
        type("A2");
        // The create menu finds the existing table instead of making a second one, so the same
        // instance stays open.
        assertTrue(app.create("Accident / hazard / safety constraint table"));
        assertSame(table, app.editor().getDiagram());
        // A2 has no hazard and takes one row of its own before A1, while A1's single hazard is
        // repeated once for each of its two constraints.
        assertEquals(List.of("A2  ", "A1 H1 SC1", "A1 H1 SC2"), rows());
    }

    @Test
    void addAccidentGoesBeforeTheSelectedAccidentTakesTheFocusAndDeleteAccidentRemovesIt() throws Exception {
        run("Add hazard", 0, 2);
        run("Add hazard", 0, 2);
        // Row 1 is A1's second hazard row; the new accident goes before A1, so it lands in row 0
        // and is selected there.
        run("Add accident", 1, 1);
        assertEquals(0, app.grid().getSelectedRow());
        type("A0");
        assertEquals(List.of("A0", "A1"), ids(app.analysis.getAccidents()));

        // Column 2 is a hazard column, where accident commands are disabled.
        assertFalse(enabled("Delete accident", 0, 2));
        // Row 1, column 0 now belongs to A1, so this deletes A1 and leaves only A0 with its empty
        // row.
        run("Delete accident", 1, 0);
        assertEquals(List.of("A0"), ids(app.analysis.getAccidents()));
        assertEquals(List.of("A0  "), rows());
    }

    @Test
    void addHazardFillsTheEmptyCellElseANewRowBelowTheAccidentsRowsTakesTheFocus() throws Exception {
        // A1's hazard cell is empty, so the hazard fills it instead of adding a row, and the focus
        // moves to name column 3.
        run("Add hazard", 0, 3);
        assertEquals(1, app.grid().getRowCount());
        assertEquals(3, app.grid().getSelectedColumn());
        type("H1");
        run("Add safety constraint", 0, 4);
        run("Add safety constraint", 0, 4);

        // H1 now spans rows 0 and 1 through its two constraints, so A1's second hazard gets a new
        // row after them, row 2.
        run("Add hazard", 0, 2);
        assertEquals(2, app.grid().getSelectedRow());
        type("H2");
        assertEquals(List.of("H1", "H2"), ids(accident(0).getHazards()));
        assertEquals(List.of("A1 H1 ", "A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void selectHazardLinksThePickedHazardAndKeepsTheRowsOwn() throws Exception {
        run("Add hazard", 0, 2);
        type("H1");
        run("Add hazard", 0, 2);
        type("H2");
        run("Add accident", -1, -1);
        type("A2");

        // accident(0) is A2, which sits at the head of the analysis' accidents. Its empty hazard
        // cell takes H2, and a second pick adds H1 beside it instead of replacing it.
        pick("Select hazard...", 0, 2, "H2");
        assertEquals(List.of("H2"), ids(accident(0).getHazards()));
        pick("Select hazard...", 0, 2, "H1");
        assertEquals(List.of("H2", "H1"), ids(accident(0).getHazards()));
        // Hazards are shared: H1 and H2 now appear under both accidents, A2's rows in pick order
        // and A1's in its own order.
        assertEquals(List.of("A2 H2 ", "A2 H1 ", "A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void deleteHazardRemovesTheHazardAndItsRows() throws Exception {
        run("Add hazard", 0, 2);
        type("H1");
        run("Add hazard", 0, 2);
        type("H2");
        // Row 1, column 3 is H2's name cell; the delete removes H2 from the analysis itself, not
        // only from A1.
        run("Delete hazard", 1, 3);
        assertEquals(List.of("H1"), ids(app.analysis.getHazards()));
        assertEquals(List.of("A1 H1 "), rows());
    }

    @Test
    void addSafetyConstraintFillsTheEmptyCellElseANewRowBelowTheHazardsRowsTakesTheFocus() throws Exception {
        run("Add hazard", 0, 2);
        type("H1");
        run("Add safety constraint", 0, 5);
        assertEquals(1, app.grid().getRowCount());
        assertEquals(5, app.grid().getSelectedColumn());
        type("SC1");
        // H1's constraint cell is filled now, so the second constraint opens row 1.
        run("Add safety constraint", 0, 4);
        assertEquals(1, app.grid().getSelectedRow());
        type("SC2");
        assertEquals(List.of("SC1", "SC2"), ids(accident(0).getHazards().get(0).getSafetyConstraints()));
        assertEquals(List.of("A1 H1 SC1", "A1 H1 SC2"), rows());
    }

    @Test
    void selectAndDeleteSafetyConstraint() throws Exception {
        run("Add hazard", 0, 2);
        type("H1");
        run("Add safety constraint", 0, 4);
        type("SC1");
        run("Add hazard", 0, 2);
        type("H2");

        // Row 1 is H2's row; the pick shares SC1 with H2 instead of copying it.
        pick("Select safety constraint...", 1, 4, "SC1");
        Hazard h2 = accident(0).getHazards().get(1);
        assertEquals(List.of("SC1"), ids(h2.getSafetyConstraints()));
        assertEquals(List.of("A1 H1 SC1", "A1 H2 SC1"), rows());

        // Deleting from H1's row removes the constraint from the analysis, so it disappears from
        // H2's row too.
        run("Delete safety constraint", 0, 5);
        assertEquals(0, app.analysis.getSafetyConstraints().size());
        assertEquals(List.of("A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void editingTheCellsSetsIdsAndNamesOfEachKind() throws Exception {
        run("Add hazard", 0, 2);
        run("Add safety constraint", 0, 4);
        // Even columns hold ids and odd columns hold names, for accident, hazard and constraint in
        // turn.
        String[] texts = {"A9", "collision", "H9", "too close", "SC9", "keep distance"};
        for (int column = 0; column < texts.length; column++) {
            app.typeCell(0, column, texts[column]);
        }
        Hazard hazard = accident(0).getHazards().get(0);
        SafetyConstraint constraint = hazard.getSafetyConstraints().get(0);
        assertEquals(List.of("A9", "collision", "H9", "too close", "SC9", "keep distance"),
                List.of(accident(0).getId(), accident(0).getName(), hazard.getId(), hazard.getName(),
                        constraint.getId(), constraint.getName()));
    }

    @Test
    void aClickOnAHazardCellShowsTheHazardsTabsWhoseIdEditsTheCell() throws Exception {
        run("Add hazard", 0, 2);
        type("H1");
        app.clickCell(0, 3);
        // The hazard's tabs are found in the DiagramBehavior panel, and its first text field is
        // taken as the id field.
        JTextField id = AppTestSupport.all(AppTestSupport.first(app.frame, DiagramBehavior.class), JTextField.class).get(0);
        assertEquals("H1", id.getText());
        AppTestSupport.onEdt(() -> {
            id.setText("H7");
            // postActionEvent commits the field as Enter would, and flush lets the update reach
            // the grid.
            id.postActionEvent();
        });
        AppTestSupport.flush();
        assertEquals("H7", app.grid().getValueAt(0, 2));
        // and the tab follows an edit of the cell
        app.typeCell(0, 2, "H8");
        // The field is looked up again instead of reusing id, so the check reads whatever field
        // the panel shows now.
        assertEquals("H8", AppTestSupport.all(AppTestSupport.first(app.frame, DiagramBehavior.class), JTextField.class).get(0).getText());
    }

    @Test
    void eachHandlerIsEnabledInItsColumnsOnly() throws Exception {
        assertFalse(enabled("Select hazard...", 0, 2), "no hazard in the analysis yet");
        run("Add hazard", 0, 2);
        assertFalse(enabled("Select safety constraint...", 0, 4), "no constraint in the analysis yet");
        run("Add safety constraint", 0, 4);
        String[] items = {"Add accident", "Delete accident", "Add hazard", "Select hazard...", "Delete hazard",
            "Add safety constraint", "Select safety constraint...", "Delete safety constraint"};
        // item index -> columns where it is enabled
        String[] expected = {"01", "01", "23", "23", "23", "45", "45", "45"};
        // Every item is tried on row 0 in all six columns, and the enabling columns are collected
        // as digits, e.g. "23" for the hazard items. The hazard and constraint added above give
        // the Select items something to offer.
        for (int h = 0; h < items.length; h++) {
            StringBuilder columns = new StringBuilder();
            for (int column = 0; column < 6; column++) {
                if (enabled(items[h], 0, column)) {
                    columns.append(column);
                }
            }
            assertEquals(expected[h], columns.toString(), items[h]);
        }
    }
}
