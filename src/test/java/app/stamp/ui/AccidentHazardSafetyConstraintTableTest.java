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

import net.dalvavo.golf.widget.Selections;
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
        app.openStep(UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title);
        run(AddAccidentHandler.class, -1, -1);
        type("A1");
    }

    /** Selects a cell (none for row -1) and runs the handler as its menu item does. */
    private void run(Class<?> handler, int row, int column) throws Exception {
        select(row, column);
        assertTrue(app.runInEditor(handler), handler.getSimpleName());
    }

    private void select(int row, int column) throws Exception {
        if (row < 0) {
            AppTestSupport.onEdt(() -> app.grid().clearSelection());
        } else {
            app.selectCell(row, column);
        }
    }

    private boolean enabled(Class<?> handler, int row, int column) throws Exception {
        select(row, column);
        return app.isEnabled(handler, app.editor().getSelection());
    }

    /** Types the id beside the cell that has the focus (the focus goes to the text after the id). */
    private void type(String text) throws Exception {
        app.typeCell(app.grid().getSelectedRow(), app.grid().getSelectedColumn() - 1, text);
    }

    /** The rows as "accident hazard constraint" ids. */
    private List<String> rows() {
        JTable grid = app.grid();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < grid.getRowCount(); r++) {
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
     * Runs a Select handler on the cell; while its dialog shows, picks the element with the id and
     * presses OK.
     */
    private void pick(Class<?> handler, int row, int column, String id) throws Exception {
        select(row, column);
        Thread answer = AppTestSupport.pickLater(id);
        assertTrue(app.runInEditor(handler));
        answer.join(10000);
    }

    @Test
    void theStepAndTheCreateMenuOpenOneTableJoiningAccidentsHazardsAndConstraints() throws Exception {
        AccidentHazardSafetyConstraintTable table = assertInstanceOf(AccidentHazardSafetyConstraintTable.class,
                app.editor().getDiagram());
        run(AddHazardHandler.class, 0, 2);
        type("H1");
        run(AddSafetyConstraintHandler.class, 0, 4);
        type("SC1");
        run(AddSafetyConstraintHandler.class, 0, 4);
        type("SC2");
        run(AddAccidentHandler.class, -1, -1);
        type("A2");
        assertTrue(app.run(DiagramCreateHandler.class, Selections.of(app.analysis),
                "CreateAccidentHazardSafetyConstraintTableFromPrj"));
        assertSame(table, app.editor().getDiagram());
        assertEquals(List.of("A2  ", "A1 H1 SC1", "A1 H1 SC2"), rows());
    }

    @Test
    void addAccidentGoesBeforeTheSelectedAccidentTakesTheFocusAndDeleteAccidentRemovesIt() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        run(AddHazardHandler.class, 0, 2);
        run(AddAccidentHandler.class, 1, 1);
        assertEquals(0, app.grid().getSelectedRow());
        type("A0");
        assertEquals(List.of("A0", "A1"), ids(app.analysis.getAccidents()));

        assertFalse(enabled(DeleteAccidentHandler.class, 0, 2));
        run(DeleteAccidentHandler.class, 1, 0);
        assertEquals(List.of("A0"), ids(app.analysis.getAccidents()));
        assertEquals(List.of("A0  "), rows());
    }

    @Test
    void addHazardFillsTheEmptyCellElseANewRowBelowTheAccidentsRowsTakesTheFocus() throws Exception {
        run(AddHazardHandler.class, 0, 3);
        assertEquals(1, app.grid().getRowCount());
        assertEquals(3, app.grid().getSelectedColumn());
        type("H1");
        run(AddSafetyConstraintHandler.class, 0, 4);
        run(AddSafetyConstraintHandler.class, 0, 4);

        run(AddHazardHandler.class, 0, 2);
        assertEquals(2, app.grid().getSelectedRow());
        type("H2");
        assertEquals(List.of("H1", "H2"), ids(accident(0).getHazards()));
        assertEquals(List.of("A1 H1 ", "A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void selectHazardLinksThePickedHazardAndKeepsTheRowsOwn() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        type("H1");
        run(AddHazardHandler.class, 0, 2);
        type("H2");
        run(AddAccidentHandler.class, -1, -1);
        type("A2");

        pick(SelectHazardHandler.class, 0, 2, "H2");
        assertEquals(List.of("H2"), ids(accident(0).getHazards()));
        pick(SelectHazardHandler.class, 0, 2, "H1");
        assertEquals(List.of("H2", "H1"), ids(accident(0).getHazards()));
        assertEquals(List.of("A2 H2 ", "A2 H1 ", "A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void deleteHazardRemovesTheHazardAndItsRows() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        type("H1");
        run(AddHazardHandler.class, 0, 2);
        type("H2");
        run(DeleteHazardHandler.class, 1, 3);
        assertEquals(List.of("H1"), ids(app.analysis.getHazards()));
        assertEquals(List.of("A1 H1 "), rows());
    }

    @Test
    void addSafetyConstraintFillsTheEmptyCellElseANewRowBelowTheHazardsRowsTakesTheFocus() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        type("H1");
        run(AddSafetyConstraintHandler.class, 0, 5);
        assertEquals(1, app.grid().getRowCount());
        assertEquals(5, app.grid().getSelectedColumn());
        type("SC1");
        run(AddSafetyConstraintHandler.class, 0, 4);
        assertEquals(1, app.grid().getSelectedRow());
        type("SC2");
        assertEquals(List.of("SC1", "SC2"), ids(accident(0).getHazards().get(0).getSafetyConstraints()));
        assertEquals(List.of("A1 H1 SC1", "A1 H1 SC2"), rows());
    }

    @Test
    void selectAndDeleteSafetyConstraint() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        type("H1");
        run(AddSafetyConstraintHandler.class, 0, 4);
        type("SC1");
        run(AddHazardHandler.class, 0, 2);
        type("H2");

        pick(SelectSafetyConstraintHandler.class, 1, 4, "SC1");
        Hazard h2 = accident(0).getHazards().get(1);
        assertEquals(List.of("SC1"), ids(h2.getSafetyConstraints()));
        assertEquals(List.of("A1 H1 SC1", "A1 H2 SC1"), rows());

        run(DeleteSafetyConstraintHandler.class, 0, 5);
        assertEquals(0, app.analysis.getSafetyConstraints().size());
        assertEquals(List.of("A1 H1 ", "A1 H2 "), rows());
    }

    @Test
    void editingTheCellsSetsIdsAndNamesOfEachKind() throws Exception {
        run(AddHazardHandler.class, 0, 2);
        run(AddSafetyConstraintHandler.class, 0, 4);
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
    void eachHandlerIsEnabledInItsColumnsOnly() throws Exception {
        assertFalse(enabled(SelectHazardHandler.class, 0, 2), "no hazard in the analysis yet");
        run(AddHazardHandler.class, 0, 2);
        assertFalse(enabled(SelectSafetyConstraintHandler.class, 0, 4), "no constraint in the analysis yet");
        run(AddSafetyConstraintHandler.class, 0, 4);
        Class<?>[] handlers = {AddAccidentHandler.class, DeleteAccidentHandler.class, AddHazardHandler.class,
            SelectHazardHandler.class, DeleteHazardHandler.class, AddSafetyConstraintHandler.class,
            SelectSafetyConstraintHandler.class, DeleteSafetyConstraintHandler.class};
        // handler index -> columns where it is enabled
        String[] expected = {"01", "01", "23", "23", "23", "45", "45", "45"};
        for (int h = 0; h < handlers.length; h++) {
            StringBuilder columns = new StringBuilder();
            for (int column = 0; column < 6; column++) {
                if (enabled(handlers[h], 0, column)) {
                    columns.append(column);
                }
            }
            assertEquals(expected[h], columns.toString(), handlers[h].getSimpleName());
        }
    }
}
