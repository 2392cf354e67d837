/*
 * Drives the countermeasure table step with a new AppTestSupport per test and checks both the grid
 * and the model behind it. openWithFactors builds the model on the event dispatch thread before it
 * opens the step, so the table starts from the prepared factors and component. It also keeps the
 * first factor for the assertions. The tests then select cells, run Edit menu items and type into
 * cells, and compare row counts with the countermeasure lists of the factor and the analysis.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JTextArea;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Countermeasure;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 14: the countermeasure table, opened from the procedure view's step. */
class CountermeasureTableTest {

    private AppTestSupport app;
    /**
     * Holds the first hazard causal factor. Only openWithFactors sets it, so it stays null in the
     * test that opens the table without factors.
     */
    private HazardCausalFactor factor;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
    }

    /** Hazard causal factors and a component "Controller" in the analysis, then the table opened. */
    private void openWithFactors(int count) throws Exception {
        AppTestSupport.onEdt(() -> {
            // count must be at least 1, because get(0) on an empty factor list throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < count; i++) {
                app.analysis.getHazardCausalFactors().add(STAMPFactory.eINSTANCE.createHazardCausalFactor());
            }
            factor = app.analysis.getHazardCausalFactors().get(0);
            ControlStructure structure = STAMPFactory.eINSTANCE.createControlStructure();
            Component controller = STAMPFactory.eINSTANCE.createComponent();
            controller.setName("Controller");
            structure.getComponents().add(controller);
            app.analysis.getControlStructures().add(structure);
        });
        // The step opens only after the model is filled, so the table is built from the factors
        // and the "Controller" component.
        app.openStep(UiMessages.AnalysisProcedureView_countermeasure_title);
    }

    @Test
    void withoutAFactorTheTableWarnsAndTheCreateMenuOpensTheSameTable() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_countermeasure_title);
        // assertInstanceOf returns the diagram already cast; it is kept so the test can later
        // check that the create menu gives back this same object.
        CountermeasureTable table = assertInstanceOf(CountermeasureTable.class, app.editor().getDiagram());
        assertEquals(0, app.grid().getRowCount());
        AppTestSupport.await(JTextArea.class, area -> UiMessages.countermeasure_table_hcf_none_warning.equals(area.getText()));
        assertTrue(app.create("Countermeasure table"));
        // assertSame, not assertEquals: the create menu must show the existing table, not a new
        // one.
        assertSame(table, app.editor().getDiagram());
    }

    @Test
    void addFillsTheEmptyCellThenAddsARowOnlyFromTheCountermeasureColumns() throws Exception {
        openWithFactors(1);
        assertEquals(1, app.grid().getRowCount());
        // Columns 0, 1, 4, 5 and 6 refuse the add; only columns 2 and 3 offer it.
        for (int column : new int[] {0, 1, 4, 5, 6}) {
            app.selectCell(0, column);
            assertFalse(app.isEnabled("Add countermeasure"), "column " + column);
        }
        // A factor without countermeasures still shows one empty row. Adding from it fills that
        // row, so the row count stays 1 while the factor gains its first countermeasure.
        app.selectCell(0, 2);
        assertTrue(app.run("Add countermeasure"));
        assertEquals(1, app.grid().getRowCount());
        assertEquals(1, factor.getCountermeasures().size());
        // Adding from a row that already holds a countermeasure appends a row: two rows, two
        // countermeasures on the factor, and both are also in the analysis's own list.
        app.selectCell(0, 3);
        assertTrue(app.run("Add countermeasure"));
        assertEquals(2, app.grid().getRowCount());
        assertEquals(2, factor.getCountermeasures().size());
        assertEquals(2, app.analysis.getCountermeasures().size());
    }

    @Test
    void editTheCountermeasureCells() throws Exception {
        openWithFactors(1);
        app.selectCell(0, 2);
        app.run("Add countermeasure");
        // Columns map to fields: 2 is the id, 3 the description, 5 the components (typed as a
        // name) and 6 the remark.
        app.typeCell(0, 2, "CM1");
        app.typeCell(0, 3, "slow down");
        app.typeCell(0, 5, "Controller");
        app.typeCell(0, 6, "checked");
        Countermeasure countermeasure = factor.getCountermeasures().get(0);
        assertEquals("CM1", countermeasure.getId());
        assertEquals("slow down", countermeasure.eGet(STAMPPackage.Literals.ELEMENT__DESCRIPTION));
        List<?> components = (List<?>) countermeasure.eGet(STAMPPackage.Literals.COUNTERMEASURE__COMPONENTS);
        // The typed name is resolved to the component object made in openWithFactors, so it is
        // compared with that object, not with a string.
        assertEquals(List.of(app.analysis.getControlStructures().get(0).getComponents().get(0)), components);
        assertEquals("checked", countermeasure.eGet(STAMPPackage.Literals.COUNTERMEASURE__REMARK));
        assertEquals("CM1", app.grid().getValueAt(0, 2));
        // The components cell renders a list, so the test checks only that the name is contained.
        assertTrue(app.grid().getValueAt(0, 5).toString().contains("Controller"));
    }

    @Test
    void pickAnExistingCountermeasureThenDeleteItsRow() throws Exception {
        openWithFactors(2);
        HazardCausalFactor other = app.analysis.getHazardCausalFactors().get(1);
        // Each of the two factors starts with one empty row.
        assertEquals(2, app.grid().getRowCount());
        // A countermeasure of the second factor, typed in its row.
        app.selectCell(1, 2);
        app.run("Add countermeasure");
        app.typeCell(1, 2, "CM1");
        Countermeasure cm1 = other.getCountermeasures().get(0);

        // Picked in the dialog for the first factor's empty row: it fills that row's cell.
        app.selectCell(0, 2);
        assertTrue(app.isEnabled("Select countermeasure..."));
        // The pick thread is started before run opens the dialog and joined after it, so the
        // assertions follow the answered dialog.
        Thread picked = AppTestSupport.pickLater("CM1");
        app.run("Select countermeasure...");
        picked.join();
        AppTestSupport.flush();
        // The first factor now holds the same CM1 object as the second factor. CM1 filled the
        // empty row, so the count stays at 2.
        assertEquals(List.of(cm1), factor.getCountermeasures());
        assertEquals(2, app.grid().getRowCount());
        assertEquals("CM1", app.grid().getValueAt(0, 2));

        // Picked for an occupied row: one new row below it.
        app.selectCell(1, 2);
        app.run("Add countermeasure");
        app.typeCell(2, 2, "CM2");
        app.selectCell(0, 2);
        picked = AppTestSupport.pickLater("CM2");
        app.run("Select countermeasure...");
        picked.join();
        AppTestSupport.flush();
        // The first factor now has CM1 and CM2 and takes rows 0 and 1, which pushes the second
        // factor's two rows down to 2 and 3: four rows in all.
        assertEquals(2, factor.getCountermeasures().size());
        assertEquals(4, app.grid().getRowCount());
        assertEquals("CM2", app.grid().getValueAt(1, 2));

        app.selectCell(0, 2);
        // Deleting from row 0 removes CM1 from the first factor only; CM2 moves up into row 0.
        assertTrue(app.run("Delete countermeasure"));
        assertEquals(1, factor.getCountermeasures().size());
        assertEquals("CM2", factor.getCountermeasures().get(0).getId());
        assertEquals("CM2", app.grid().getValueAt(0, 2));
    }
}
