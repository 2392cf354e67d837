/*
 * Exercises the HCF table step in the running program, from unsafe control actions made through
 * the UI to the table's rows, dialogs, hint word sets and export. uca builds the model the table
 * needs through the control structure diagram and the UCA table. open answers the UCA list dialog
 * on a separate thread while the test thread opens the step. Most tests run uca, then open, then
 * menu items or direct grid edits, and check both the grid and the analysis model.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.stpa.stamp.HCFAnalysisResult;
import net.dalvavo.stpa.stamp.HCFHintWord;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.HazardScenario;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.UnsafeControlAction;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.ui.view.swing.HCFTableView;
import net.dalvavo.stpa.stamp.ui.view.swing.HazardScenarioEditorPanel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 12: the HCF table of an unsafe control action and its hazard scenario dialog, in the started program. */
class HCFTableTest {

    private AppTestSupport app;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
    }

    /**
     * Draws a controller and a controlled component with a control link carrying one control action
     * per id (the control structure diagram's tools, left to right) and adds an unsafe control action
     * with the id in the UCA table's dialog of the action's first guide word cell; returns the first.
     */
    UnsafeControlAction uca(String... ids) throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        for (int i = 0; i < ids.length; i++) {
            // Each id gets its own drawn loop, 300 pixels right of the one before: x is 100, 400
            // and so on.
            app.drawLoop(100 + 300 * i, 1);
        }
        app.openStep(UiMessages.AnalysisProcedureView_uca_title);
        for (int i = 0; i < ids.length; i++) {
            // row is a copy of i because the lambdas need an effectively final variable; row i of
            // the UCA table is used for the i-th drawn action.
            int row = i;
            AppTestSupport.onEdt(() -> app.grid().editCellAt(row, 5, null));
            JDialog dialog = UcaTableTest.ucaDialog();
            AppTestSupport.click(dialog, UiMessages.uca_dialog_panel_uca_add_button);
            // The dialog's new unsafe control action is in row 0, and its id goes into column 1.
            AppTestSupport.onEdt(() -> AppTestSupport.first(dialog, JTable.class).setValueAt(ids[row], 0, 1));
            AppTestSupport.closeDialog("UCA");
        }
        return app.analysis.getUnsafeControlActions().get(0);
    }

    /** Double-clicks the HCF step, picks the row of the UCA list dialog and presses OK. */
    HCFTableView open(int row) throws Exception {
        // The thread is started before openStep, because the list dialog it answers opens during
        // that call; it is joined afterwards, before the view is read.
        Thread answer = new Thread(() -> {
            try {
                JList<?> list = AppTestSupport.await(JList.class, l -> true);
                AppTestSupport.onEdt(() -> list.setSelectedIndex(row));
                AppTestSupport.press("OK");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        answer.start();
        app.openStep(UiMessages.AnalysisProcedureView_hcf_diagram_title);
        answer.join();
        AppTestSupport.flush();
        return (HCFTableView) app.editor().getView();
    }

    /**
     * The unchecked cast lets the renderer be called with the list's elements as plain Objects.
     */
    @SuppressWarnings("unchecked")
    static ListCellRenderer<Object> renderer(JList<?> list) {
        return (ListCellRenderer<Object>) list.getCellRenderer();
    }

    @Test
    void withoutUcasOnlyAMessageShowsAndACancelledPickCreatesNothing() throws Exception {
        // With no unsafe control actions only a message shows, and OK dismisses it.
        Thread answer = AppTestSupport.pressLater("OK");
        app.openStep(UiMessages.AnalysisProcedureView_hcf_diagram_title);
        answer.join();
        uca("UCA-1");
        // The editor open before the cancelled pick; it must still be the current editor
        // afterwards.
        EditorPane before = app.editor();
        answer = AppTestSupport.pressLater("Cancel");
        app.openStep(UiMessages.AnalysisProcedureView_hcf_diagram_title);
        answer.join();
        AppTestSupport.flush();
        assertNull(app.analysis.getHcfAnalysis());
        assertSame(before, app.editor());
    }

    JTable grid(HCFTableView view) {
        return (JTable) view.getViewer().getComponent();
    }

    @Test
    void pickingTheUcaCreatesItsTableLoopAndAnalysisAndReopensItFromTheCreateMenu() throws Exception {
        UnsafeControlAction uca = uca("UCA-1");
        HCFTableView view = open(0);
        HCFTable table = assertInstanceOf(HCFTable.class, view.getDiagram());
        assertSame(uca, table.getUnsafeControlAction());
        assertNotNull(app.analysis.getHcfAnalysis());
        // The table's loop uses the control link that carries the UCA's control action.
        assertSame(uca.getControlAction().getControlLink(), table.getControlLoop().getControlLink());
        assertSame(app.analysis.getHintWordSets().get(0), table.getControlLoop().getHintWordSet());
        // The view's first label shows the UCA's id in parentheses.
        assertEquals("(UCA-1)", AppTestSupport.first(view, JLabel.class).getText());

        // The one-element array lets the answering thread hand back the rendered text; join orders
        // that write before the read below.
        String[] marked = new String[1];
        Thread answer = new Thread(() -> {
            try {
                JList<?> list = AppTestSupport.await(JList.class, l -> true);
                AppTestSupport.onEdt(() -> marked[0] = ((JLabel) renderer(list).getListCellRendererComponent(list,
                        list.getModel().getElementAt(0), 0, false, false)).getText());
                AppTestSupport.press("OK");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        answer.start();
        app.create("HCF table");
        answer.join();
        assertTrue(marked[0].startsWith("\u25cb "), marked[0]);
        AppTestSupport.flush();
        // The create menu reopens the same table object, and the analysis still has just one
        // control loop.
        assertSame(table, app.editor().getDiagram());
        assertEquals(1, app.analysis.getHcfAnalysis().getControlLoops().size());
    }

    @Test
    void rowsAreAddedEditedGivenAHintWordMovedAndDeleted() throws Exception {
        uca("UCA-1");
        HCFTableView view = open(0);
        JTable grid = grid(view);
        assertTrue(app.run("Add hazard causal factor"));
        assertTrue(app.run("Add hazard causal factor"));
        assertEquals(2, grid.getRowCount());
        List<HazardCausalFactor> factors = app.analysis.getHazardCausalFactors();
        assertEquals(2, factors.size());

        HCFHintWord word = app.analysis.getHintWordSets().get(0).getHintWords().get(0);
        // Column 2 is the hint word column and is editable.
        assertTrue(grid.isCellEditable(0, 2));
        AppTestSupport.onEdt(() -> {
            grid.setValueAt("First", 0, 1);
            grid.setValueAt("Second", 1, 1);
            // The hint word is entered by its name, and the cell resolves the name to the word
            // object.
            grid.setValueAt(word.getName(), 0, 2);
        });
        AppTestSupport.flush();
        assertEquals("First", view.getTuple(0).getValue(0).eGet(STAMPPackage.Literals.ELEMENT__DESCRIPTION));
        // Finds the analysis result whose factors include row 0's factor; that result holds the
        // chosen word itself, not a copy.
        HCFAnalysisResult result = app.analysis.getHcfAnalysis().getResults().stream()
                .filter(r -> r.getHazardCausalFactors().contains(view.getTuple(0).getValue(0))).findFirst().get();
        assertSame(word, result.eGet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD));
        assertEquals(word.getName(), shown(grid, 0, 2));

        AppTestSupport.onEdt(() -> {
            grid.changeSelection(0, 1, false, false);
            // moveRowDown runs with a null event on the selected row 0, swapping "First" and
            // "Second".
            grid.getActionMap().get("moveRowDown").actionPerformed(null);
        });
        AppTestSupport.flush();
        assertEquals("Second", String.valueOf(grid.getValueAt(0, 1)));
        assertEquals("First", String.valueOf(grid.getValueAt(1, 1)));

        // Delete is disabled while the selection is in the hint word column and enabled in column
        // 1.
        AppTestSupport.onEdt(() -> grid.changeSelection(1, 2, false, false));
        assertFalse(app.isEnabled("Delete hazard causal factor"));
        AppTestSupport.onEdt(() -> grid.changeSelection(1, 1, false, false));
        assertTrue(app.run("Delete hazard causal factor"));
        assertEquals(1, grid.getRowCount());
        assertEquals(1, app.analysis.getHazardCausalFactors().size());
        // Row 1 held "First" after the move, so "Second" is what remains.
        assertEquals("Second", String.valueOf(grid.getValueAt(0, 1)));
    }

    @Test
    void theExportButtonWritesTheTableToTheChosenWorkbook() throws Exception {
        uca("UCA-1");
        HCFTableView view = open(0);
        JTable grid = grid(view);
        assertTrue(app.run("Add hazard causal factor"));
        AppTestSupport.onEdt(() -> grid.setValueAt("Sensor fails", 0, 1));
        AppTestSupport.flush();
        File file = File.createTempFile("hcf-export", ".xlsx");
        file.deleteOnExit();
        AppTestSupport.press("Export");
        AppTestSupport.choose(file);
        try (Workbook workbook = WorkbookFactory.create(file)) {
            // The exported sheet is looked up by the UCA's id.
            Sheet sheet = workbook.getSheet("UCA-1");
            assertEquals(grid.getColumnName(1), sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("Sensor fails", sheet.getRow(1).getCell(1).getStringCellValue());
        }
    }

    @Test
    void theHintWordButtonShowsAndHidesTheFrameOfTheTablesLoop() throws Exception {
        uca("UCA-1");
        open(0);
        AppTestSupport.press(UiMessages.hcf_table_button_hint_word_label);
        AppTestSupport.flush();
        // The frame is read from DiagramEditor's registered frame; the second press of the same
        // button hides it.
        HintWordSetFrame frame = assertInstanceOf(HintWordSetFrame.class, DiagramEditor.getRegisteredFrame());
        assertTrue(frame.isVisible());
        AppTestSupport.press(UiMessages.hcf_table_button_hint_word_label);
        AppTestSupport.flush();
        assertFalse(frame.isVisible());
        AppTestSupport.onEdt(frame::dispose);
    }

    @Test
    void aSetMadeInCustomizeHintWordsIsOfferedByTheOpenTable() throws Exception {
        uca("UCA-1");
        HCFTableView view = open(0);
        // The set is made after the table is open, and it must still show up in the table's combo
        // box.
        app.newHintWordSet("Mine");
        JComboBox<?> sets = AppTestSupport.first(view, JComboBox.class);
        boolean offered = false;
        for (int i = 0; i < sets.getItemCount(); i++) {
            offered |= "Mine".equals(((HCFHintWordSet) sets.getItemAt(i)).getName());
        }
        assertTrue(offered);
    }

    /** The text the grid's renderer shows in the cell. */
    static String shown(JTable grid, int row, int column) throws Exception {
        String[] text = new String[1];
        // prepareRenderer returns the configured renderer component; the cast assumes a text
        // component renders the cell.
        AppTestSupport.onEdt(() -> text[0] = ((JTextComponent) grid.prepareRenderer(grid.getCellRenderer(row, column), row, column)).getText());
        return text[0];
    }

    @Test
    void theScenarioDialogAddsEditsMovesAndDeletesScenariosThatTheCellShows() throws Exception {
        uca("UCA-1");
        JTable grid = grid(open(0));
        assertTrue(app.run("Add hazard causal factor"));
        HazardCausalFactor factor = app.analysis.getHazardCausalFactors().get(0);
        AppTestSupport.onEdt(() -> {
            Rectangle cell = grid.getCellRect(0, 3, true);
            // A double click on column 3, made of press, release and click events, each with a
            // click count of 2, five pixels inside the cell.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false,
                        MouseEvent.BUTTON1));
            }
        });
        HazardScenarioEditorPanel panel = AppTestSupport.await(HazardScenarioEditorPanel.class, p -> true);
        JTable scenarios = AppTestSupport.first(panel, JTable.class);
        AppTestSupport.click(panel, UiMessages.stpa_dialog_panel_add_button);
        AppTestSupport.onEdt(() -> scenarios.setValueAt("Sensor fails", 0, 0));
        AppTestSupport.click(panel, UiMessages.stpa_dialog_panel_add_button);
        // The first add is renamed; the second keeps the default description.
        assertEquals(List.of("Sensor fails", UiMessages.hcf_dialog_panel_scenario_default_description),
                factor.getScenarios().stream().map(HazardScenario::getDescription).toList());
        // Up moves the selected default scenario to index 0. Down then moves it back, which
        // returns "Sensor fails" to index 0.
        AppTestSupport.onEdt(() -> scenarios.setRowSelectionInterval(1, 1));
        AppTestSupport.click(panel, UiMessages.stpa_dialog_panel_up_button);
        assertEquals("Sensor fails", factor.getScenarios().get(1).getDescription());
        AppTestSupport.click(panel, UiMessages.stpa_dialog_panel_down_button);
        assertEquals("Sensor fails", factor.getScenarios().get(0).getDescription());
        AppTestSupport.onEdt(() -> scenarios.setRowSelectionInterval(1, 1));
        // Deleting row 1 removes the default scenario and keeps "Sensor fails".
        AppTestSupport.click(panel, UiMessages.stpa_dialog_panel_delete_button);
        assertEquals(List.of("Sensor fails"), factor.getScenarios().stream().map(HazardScenario::getDescription).toList());
        AppTestSupport.onEdt(() -> SwingUtilities.getWindowAncestor(panel).dispose());
        AppTestSupport.flush();
        assertEquals("Sensor fails", shown(grid, 0, 3));
    }

    @Test
    void theBuiltInSetChosenForALoopOnItsCopyIsNotCopiedAgainAndClearsTheHintWordsOfThisLoopOnly() throws Exception {
        // Two UCAs give two loops in separate tables; both are given the copy's first hint word,
        // the second table first.
        uca("UCA-1", "UCA-2");
        HCFHintWordSet copy = app.analysis.getHintWordSets().get(0);
        HCFHintWord word = copy.getHintWords().get(0);
        HCFTableView second = open(1);
        assertTrue(app.run("Add hazard causal factor"));
        AppTestSupport.onEdt(() -> grid(second).setValueAt(word.getName(), 0, 2));
        HCFTableView first = open(0);
        assertTrue(app.run("Add hazard causal factor"));
        AppTestSupport.onEdt(() -> grid(first).setValueAt(word.getName(), 0, 2));
        AppTestSupport.flush();
        assertEquals(2, app.analysis.getHcfAnalysis().getControlLoops().size());

        JComboBox<?> sets = AppTestSupport.first(first, JComboBox.class);
        // Item 1 of the combo box is the built-in set, a different object from the copy in the
        // analysis.
        Object builtIn = sets.getItemAt(1);
        assertNotSame(copy, builtIn);
        AppTestSupport.onEdt(() -> sets.setSelectedItem(builtIn));
        // The change is confirmed with Yes; the two flushes follow the confirmation.
        AppTestSupport.press("Yes");
        AppTestSupport.flush();
        AppTestSupport.flush();

        HCFTable table = (HCFTable) first.getDiagram();
        // No second copy is added: the analysis still holds only the copy, and both loops keep it.
        assertEquals(List.of(copy), app.analysis.getHintWordSets());
        assertSame(copy, table.getControlLoop().getHintWordSet());
        assertSame(copy, ((HCFTable) second.getDiagram()).getControlLoop().getHintWordSet());
        // Only the results of this table's UCA lose their hint word; the other loop's results keep
        // theirs.
        for (HCFAnalysisResult result : app.analysis.getHcfAnalysis().getResults()) {
            boolean thisLoop = result.getUnsafeControlAction() == table.getUnsafeControlAction();
            assertEquals(!thisLoop, result.eIsSet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD));
        }
        assertEquals("", shown(grid(first), 0, 2));
    }

    @Test
    void theHintWordFrameAsksOnlyWhenTheSetAsTheAnalysisHoldsItChanges() throws Exception {
        uca("UCA-1");
        HCFTableView view = open(0);
        HCFTable table = (HCFTable) view.getDiagram();
        HCFHintWordSet copy = app.analysis.getHintWordSets().get(0);
        HCFHintWordSet mine = app.newHintWordSet("Mine");
        assertTrue(app.run("Add hazard causal factor"));
        AppTestSupport.onEdt(() -> grid(view).setValueAt(copy.getHintWords().get(0).getName(), 0, 2));
        AppTestSupport.flush();
        HCFAnalysisResult result = app.analysis.getHcfAnalysis().getResults().get(0);
        AppTestSupport.press(UiMessages.hcf_table_button_hint_word_label);
        AppTestSupport.flush();
        HintWordSetFrame frame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
        JComboBox<?> sets = AppTestSupport.first(frame, JComboBox.class);
        Object builtIn = null;
        for (int i = 0; i < sets.getItemCount(); i++) {
            // Picks the set that has the copy's name but is a different object; if several match,
            // the last one is kept.
            if (sets.getItemAt(i) != copy && copy.getName().equals(((HCFHintWordSet) sets.getItemAt(i)).getName())) {
                builtIn = sets.getItemAt(i);
            }
        }
        Object chosen = assertInstanceOf(HCFHintWordSet.class, builtIn);
        // The selection is queued with invokeLater, so a dialog it might open does not block the
        // test thread.
        SwingUtilities.invokeLater(() -> sets.setSelectedItem(chosen));
        AppTestSupport.flush();
        // Choosing the built-in set that matches the copy asks nothing, keeps the hint word and
        // moves the combo box back to the copy.
        assertFalse(AppTestSupport.shown(JDialog.class).isPresent(), "the frame asks");
        assertSame(copy, table.getControlLoop().getHintWordSet());
        assertTrue(result.eIsSet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD));
        assertSame(copy, sets.getSelectedItem());

        // Choosing another set asks; Yes switches the loop to it and clears the result's hint
        // word.
        SwingUtilities.invokeLater(() -> sets.setSelectedItem(mine));
        AppTestSupport.press("Yes");
        AppTestSupport.flush();
        AppTestSupport.flush();
        assertSame(mine, table.getControlLoop().getHintWordSet());
        assertFalse(result.eIsSet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD));
        AppTestSupport.closeHintWordFrame();
    }
}
