/*
 * Opens the precondition step in a fresh application and drives the precondition table through
 * Edit menu items, typed cells and the grid's own key action. After each change it checks the
 * analysis's precondition list, mapped to ids so that order shows where rows went, and the grid's
 * selection. addTwo sets up P2 before P1, since a row added with nothing selected goes first.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.stpa.stamp.Precondition;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 5: the precondition table, opened from the procedure view and run through its menu. */
class PreconditionTableTest {

    private AppTestSupport app;

    @BeforeEach
    void open() throws Exception {
        app = new AppTestSupport();
        app.openStep(UiMessages.AnalysisProcedureView_precondition_title);
    }

    private List<String> ids() {
        // Ids in list order; the list order is the row order.
        return app.analysis.getPreconditions().stream().map(Precondition::getId).collect(Collectors.toList());
    }

    /** Adds a row with the Edit menu's item (the focus goes to its name) and types the id into its row. */
    private void add(String id) throws Exception {
        assertTrue(app.run("Add precondition"));
        // After Add the selection sits on column 1 (the name), and the id is typed into column 0
        // of that selected row.
        assertEquals(1, app.grid().getSelectedColumn());
        app.typeCell(app.grid().getSelectedRow(), 0, id);
    }

    private void selectNothing() throws Exception {
        // Cleared on the event thread; with no selection the next added row goes to index 0.
        AppTestSupport.onEdt(() -> app.grid().clearSelection());
    }

    @Test
    void theStepMakesTheTableAndTheCreateMenuOpensTheSameOne() throws Exception {
        PreconditionTable table = assertInstanceOf(PreconditionTable.class,
                assertInstanceOf(TableEditor.class, app.editor()).getDiagram());
        assertSame(app.analysis, table.getStpaAnalysis());
        assertTrue(app.create("Precondition table"));
        assertSame(table, app.editor().getDiagram());
        // The Create menu reopens the same table instead of adding one, so the project holds
        // exactly one precondition table.
        assertEquals(1, ProjectElements.findAll((Project) ProjectHolder.instance.getCurrentProject().session.getRoot(), PreconditionTable.class).size());
    }

    /** Adds P1, then with nothing selected P2 (which goes first). */
    private void addTwo() throws Exception {
        add("P1");
        selectNothing();
        add("P2");
    }

    @Test
    void theNewRowGoesFirstWithNothingSelectedElseToTheSelectedRowAndGetsTheFocus() throws Exception {
        addTwo();
        // After addTwo the rows are P2 then P1, and the new row P2 is selected at row 0.
        assertEquals(List.of("P2", "P1"), ids());
        assertEquals(0, app.grid().getSelectedRow());
        assertEquals("P1", app.grid().getValueAt(1, 0));
        // With row 1 (P1) selected, P3 goes to index 1 and pushes P1 to index 2; the new row is
        // selected.
        app.selectCell(1, 1);
        add("P3");
        assertEquals(List.of("P2", "P3", "P1"), ids());
        assertEquals(1, app.grid().getSelectedRow());
        assertEquals("P3", app.grid().getValueAt(1, 0));
    }

    @Test
    void editingTheCellsSetsIdAndName() throws Exception {
        add("P1");
        // Column 0 holds the id and column 1 the name.
        app.typeCell(0, 1, "power is on");
        Precondition precondition = app.analysis.getPreconditions().get(0);
        assertEquals("P1", precondition.getId());
        assertEquals("power is on", precondition.getName());
        assertEquals("power is on", app.grid().getValueAt(0, 1));
    }

    @Test
    void altDownMovesTheSelectedRow() throws Exception {
        addTwo();
        app.selectCell(0, 1);
        JTable grid = app.grid();
        AppTestSupport.onEdt(() -> {
            // The Alt+Down binding is looked up in the grid's input map for
            // ancestor-of-focused-component and its action is invoked directly, so no keyboard
            // focus is needed.
            Object key = grid.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK));
            grid.getActionMap().get(key).actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, null));
        });
        AppTestSupport.flush();
        // Row 0 (P2) moves down: the list becomes P1, P2 and the selection follows to row 1.
        assertEquals(List.of("P1", "P2"), ids());
        assertEquals("P2", grid.getValueAt(1, 0));
        assertEquals(1, grid.getSelectedRow());
    }

    @Test
    void deleteIsDisabledWithoutARowAndDeletesTheSelectedRow() throws Exception {
        addTwo();
        selectNothing();
        // With no row selected the delete item is disabled; with row 1 (P1) selected it removes
        // only P1.
        assertFalse(app.isEnabled("Delete precondition"));
        app.selectCell(1, 0);
        assertTrue(app.run("Delete precondition"));
        assertEquals(List.of("P2"), ids());
        assertEquals(1, app.grid().getRowCount());
    }

    @Test
    void theEmptyTableShowsTheOperationGuide() {
        // With no rows, the view holds a text area showing the operation guide.
        assertTrue(AppTestSupport.all((Container) app.editor().getView(), JTextArea.class).stream()
                .anyMatch(area -> UiMessages.stpa_table_operation_guide_message.equals(area.getText())));
    }
}
