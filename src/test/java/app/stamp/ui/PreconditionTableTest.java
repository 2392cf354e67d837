package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTextArea;

import net.dalvavo.stpa.stamp.Precondition;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.ui.control.CreatePreconditionTableFromPrjCommand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 5: the precondition table. */
class PreconditionTableTest {

    private TableTestSupport t;

    @BeforeEach
    void open() throws Exception {
        t = new TableTestSupport();
        t.open(STAMPNotationFactory.eINSTANCE.createPreconditionTable(), new PreconditionTableEditor());
    }

    private List<String> ids() {
        return t.analysis.getPreconditions().stream().map(Precondition::getId).collect(Collectors.toList());
    }

    @Test
    void createCommandMakesTheTableOnceAndFindsItAfterwards() throws Exception {
        CreatePreconditionTableFromPrjCommand first = new CreatePreconditionTableFromPrjCommand();
        first.setOpenDiagram(false);
        TableTestSupport.onEdt(first::execute);
        PreconditionTable table = (PreconditionTable) first.getCreatedDiagram();
        assertSame(t.analysis, table.getStpaAnalysis());
        CreatePreconditionTableFromPrjCommand second = new CreatePreconditionTableFromPrjCommand();
        second.setOpenDiagram(false);
        TableTestSupport.onEdt(second::execute);
        assertSame(table, second.getCreatedDiagram());
    }

    @Test
    void showsIdAndNameColumns() {
        assertEquals(2, t.table.getColumnCount());
        assertEquals(0, t.table.getRowCount());
    }

    @Test
    void addWithNothingSelectedGoesFirstAndFocusesItsFirstCell() throws Exception {
        assertTrue(t.run(AddPreconditionHandler.class));
        t.type(0, 0, "P1");
        t.selectNothing();
        assertTrue(t.run(AddPreconditionHandler.class));
        assertEquals(2, t.analysis.getPreconditions().size());
        assertEquals(2, t.table.getRowCount());
        assertEquals(null, t.analysis.getPreconditions().get(0).getId());
        assertEquals("P1", t.cell(1, 0));
        assertEquals(0, t.table.getSelectedRow());
        assertEquals(0, t.table.getSelectedColumn());
    }

    @Test
    void addWithACellSelectedGoesToThatRow() throws Exception {
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P1");
        t.select(0, 1);
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P2");
        t.select(1, 1);
        t.run(AddPreconditionHandler.class);
        t.type(1, 0, "P3");
        assertEquals(List.of("P2", "P3", "P1"), ids());
        assertEquals("P3", t.cell(1, 0));
    }

    @Test
    void editingCellsSetsIdAndName() throws Exception {
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P1");
        t.type(0, 1, "power is on");
        Precondition precondition = t.analysis.getPreconditions().get(0);
        assertEquals("P1", precondition.getId());
        assertEquals("power is on", precondition.getName());
        assertEquals("power is on", t.cell(0, 1));
    }

    @Test
    void moveRowReordersThePreconditions() throws Exception {
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P1");
        t.selectNothing();
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P2");
        boolean[] moved = new boolean[1];
        TableTestSupport.onEdt(() -> moved[0] = t.view.moveRow(0, 1));
        TableTestSupport.flush();
        assertTrue(moved[0]);
        assertEquals(List.of("P1", "P2"), ids());
        assertEquals("P2", t.cell(1, 0));
        assertEquals(1, t.table.getSelectedRow());
    }

    @Test
    void deleteIsDisabledWithoutARowAndDeletesTheSelectedRow() throws Exception {
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P1");
        t.selectNothing();
        t.run(AddPreconditionHandler.class);
        t.type(0, 0, "P2");
        t.selectNothing();
        assertFalse(t.isEnabled(DeletePreconditionHandler.class));
        t.select(1, 0);
        assertTrue(t.run(DeletePreconditionHandler.class));
        assertEquals(List.of("P2"), ids());
        assertEquals(1, t.table.getRowCount());
    }

    @Test
    void emptyTableShowsTheOperationGuide() throws Exception {
        TableTestSupport.onEdt(() -> t.view.onViewChanged(null));
        assertTrue(containsText(t.view, UiMessages.stpa_table_operation_guide_message));
    }

    private static boolean containsText(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextArea && text.equals(((JTextArea) child).getText())) {
                return true;
            }
            if (child instanceof Container && containsText((Container) child, text)) {
                return true;
            }
        }
        return false;
    }
}
