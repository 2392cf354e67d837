/*
 * Tests the UCA table in a fresh application whose control structure diagram is opened first and
 * kept for the jump back. Loops drawn with drawLoop give control actions, and opening the UCA step
 * builds one row per action, ordered by controller position. The guide-word cells open a modal UCA
 * dialog that edits the items of a UCAAnalysisResult in the analysis. Assertions check the model,
 * meaning UCATable.getControlActions, the result's items and the analysis's unsafe control
 * actions, as well as the JTable.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.UCAAnalysisResult;
import net.dalvavo.stpa.stamp.UnsafeControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.UCAGuideWordSet;
import net.dalvavo.stpa.stamp.notation.UCATable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 10: the UCA table, its UCA dialog and the jump to the diagram element, in the started program. */
class UcaTableTest {

    private AppTestSupport app;
    /**
     * The control structure editor, kept to compare identity after the jump back to the diagram.
     */
    private DiagramEditor diagram;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        diagram = (DiagramEditor) app.editor();
    }


    /**
     * Switches to the UCA step and returns the table view of the UCATable it shows.
     */
    AbstractTableView openUcaTable() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_uca_title);
        EditorPane editor = app.editor();
        assertInstanceOf(UCATable.class, editor.getDiagram());
        return (AbstractTableView) editor.getView();
    }

    /**
     * A warning text area counts only if its parent is visible, so a present but hidden warning
     * reads as no warning.
     */
    static boolean warningShown(Container container) {
        return AppTestSupport.all(container, JTextArea.class).stream()
                .filter(area -> UiMessages.uca_table_ca_none_warning.equals(area.getText()))
                .anyMatch(area -> area.getParent().isVisible());
    }

    @Test
    void theUcaStepOpensOneRowPerControlActionAndAColumnPerGuideWord() throws Exception {
        // Two control actions on the one link give two table rows.
        ControlLink link = app.drawLoop(100, 2);
        List<Signal> actions = link.getSignals();
        assertEquals(2, actions.size());

        AbstractTableView view = openUcaTable();
        JTable table = (JTable) view.getViewer().getComponent();
        UCAGuideWordSet words = (UCAGuideWordSet) app.analysis.getUCAGuideWordSets().get(0);
        assertEquals(actions, List.copyOf(((UCATable) view.getDiagram()).getControlActions()));
        assertEquals(2, table.getRowCount());
        // Five fixed columns plus one per guide word: with 3 guide words the table has 8 columns,
        // and guide-word cells start at column 5.
        assertEquals(5 + words.eContents().size(), table.getColumnCount());
        // Column 1 shows the action's name, and a null name is compared as "".
        assertEquals(Objects.toString(actions.get(0).getName(), ""), String.valueOf(table.getValueAt(0, 1)));
        assertFalse(warningShown(view));
    }

    @Test
    void withoutControlActionsTheTableShowsTheRedWarning() throws Exception {
        // A loop with no control actions leaves the table empty.
        app.drawLoop(100, 0);
        AbstractTableView view = openUcaTable();
        assertEquals(0, ((JTable) view.getViewer().getComponent()).getRowCount());
        assertTrue(warningShown(view));
    }

    /** The open UCA dialog, waiting for it to show. */
    static JDialog ucaDialog() throws Exception {
        // The UCA dialog is recognized by its title "UCA".
        return AppTestSupport.await(JDialog.class, dialog -> "UCA".equals(dialog.getTitle()));
    }

    @Test
    void theGuideWordCellsDialogAddsMovesConvertsAndDeletesAndTheCellShowsTheResult() throws Exception {
        app.drawLoop(100, 1);
        AbstractTableView view = openUcaTable();
        JTable table = (JTable) view.getViewer().getComponent();
        // A double click on the guide-word cell opens the modal dialog; the rest runs while it shows.
        AppTestSupport.onEdt(() -> table.editCellAt(0, 5, null));
        JDialog dialog = ucaDialog();
        JTable items = AppTestSupport.first(dialog, JTable.class);
        AppTestSupport.click(dialog, UiMessages.uca_dialog_panel_uca_add_button);
        AppTestSupport.flush();
        AppTestSupport.click(dialog, UiMessages.uca_dialog_panel_non_uca_add_button);
        AppTestSupport.flush();
        // The result is the first UCAAnalysisResult in the analysis's UCA analysis.
        UCAAnalysisResult result = (UCAAnalysisResult) app.analysis.getUCAAnalysis().eContents().stream()
                .filter(UCAAnalysisResult.class::isInstance).findFirst().orElseThrow();
        List<Element> list = result.getItems();
        // Add UCA then Add non-UCA gives the items UCA, Note in that order.
        assertEquals(2, items.getRowCount());
        assertInstanceOf(UnsafeControlAction.class, list.get(0));
        assertInstanceOf(Note.class, list.get(1));

        AbstractButton down = AppTestSupport.button(dialog, UiMessages.stpa_dialog_panel_down_button);
        // Down on row 0 swaps them to Note, UCA.
        AppTestSupport.onEdt(() -> items.setRowSelectionInterval(0, 0));
        AppTestSupport.onEdt(down::doClick);
        AppTestSupport.flush();
        assertInstanceOf(Note.class, list.get(0));
        // Down on the last row leaves the order as it is.
        AppTestSupport.onEdt(() -> items.setRowSelectionInterval(1, 1));
        AppTestSupport.onEdt(down::doClick);
        AppTestSupport.flush();
        assertInstanceOf(UnsafeControlAction.class, list.get(1));
        // The selection is still on row 1, so Up moves the UCA back to index 0.
        AppTestSupport.click(dialog, UiMessages.stpa_dialog_panel_up_button);
        AppTestSupport.flush();
        assertInstanceOf(UnsafeControlAction.class, list.get(0));

        AppTestSupport.onEdt(() -> items.setRowSelectionInterval(0, 0));
        // Deleting row 0 removes the UCA and leaves the Note.
        AppTestSupport.click(dialog, UiMessages.stpa_dialog_panel_delete_button);
        AppTestSupport.flush();
        assertEquals(1, list.size());
        assertInstanceOf(Note.class, list.get(0));
        AppTestSupport.onEdt(dialog::dispose);
        AppTestSupport.flush();
        // After the dialog is disposed the cell reflects the remaining item, and its text ends
        // with "-".
        assertTrue(String.valueOf(table.getValueAt(0, 5)).endsWith("-"));
    }

    @Test
    void tickingIsUcaTurnsANoteIntoAUcaAndUntickingTurnsItBack() throws Exception {
        app.drawLoop(100, 1);
        JTable table = (JTable) openUcaTable().getViewer().getComponent();
        AppTestSupport.onEdt(() -> table.editCellAt(0, 5, null));
        JDialog dialog = ucaDialog();
        JTable items = AppTestSupport.first(dialog, JTable.class);
        AppTestSupport.click(dialog, UiMessages.uca_dialog_panel_non_uca_add_button);
        AppTestSupport.flush();
        UCAAnalysisResult result = (UCAAnalysisResult) app.analysis.getUCAAnalysis().eContents().stream()
                .filter(UCAAnalysisResult.class::isInstance).findFirst().orElseThrow();
        // Column 0 is the Is UCA tick: true replaces the Note with a UCA whose description is "-"
        // and lists it among the analysis's UCAs.
        AppTestSupport.onEdt(() -> items.setValueAt(Boolean.TRUE, 0, 0));
        AppTestSupport.flush();
        UnsafeControlAction uca = assertInstanceOf(UnsafeControlAction.class, result.getItems().get(0));
        assertEquals("-", uca.getDescription());
        assertTrue(app.analysis.getUnsafeControlActions().contains(uca));
        // Unticking replaces the UCA with a Note again and takes it off the analysis's list.
        AppTestSupport.onEdt(() -> items.setValueAt(Boolean.FALSE, 0, 0));
        AppTestSupport.flush();
        assertInstanceOf(Note.class, result.getItems().get(0));
        assertFalse(app.analysis.getUnsafeControlActions().contains(uca));
        AppTestSupport.onEdt(dialog::dispose);
    }

    @Test
    void rowsFollowTheControllersLeftToRight() throws Exception {
        // The right loop is drawn first, yet the rows follow the controllers' x positions, 50
        // before 400.
        ControlLink right = app.drawLoop(400, 1);
        ControlLink left = app.drawLoop(50, 1);
        AbstractTableView view = openUcaTable();
        assertEquals(List.of(left.getSignals().get(0), right.getSignals().get(0)),
                List.copyOf(((UCATable) view.getDiagram()).getControlActions()));
    }

    @Test
    void altDownMovesTheRowsControlAction() throws Exception {
        List<Signal> actions = List.copyOf(app.drawLoop(100, 2).getSignals());
        AbstractTableView view = openUcaTable();
        JTable table = (JTable) view.getViewer().getComponent();
        AppTestSupport.onEdt(() -> {
            // Row 0 is selected and the table's "moveRowDown" action is called directly; the two
            // actions swap and the selection follows to row 1.
            table.changeSelection(0, 1, false, false);
            table.getActionMap().get("moveRowDown").actionPerformed(new ActionEvent(table, 0, "moveRowDown"));
        });
        AppTestSupport.flush();
        assertEquals(List.of(actions.get(1), actions.get(0)), List.copyOf(((UCATable) view.getDiagram()).getControlActions()));
        assertEquals(1, table.getSelectedRow());
    }

    @Test
    void jumpToDiagramElementSelectsTheControlActionsLabel() throws Exception {
        List<Signal> actions = List.copyOf(app.drawLoop(100, 2).getSignals());
        AbstractTableView view = openUcaTable();
        JTable table = (JTable) view.getViewer().getComponent();
        // Row 1, column 1 selects the second action's name cell.
        AppTestSupport.onEdt(() -> table.changeSelection(1, 1, false, false));
        assertTrue(app.run("Show in control structure diagram"));
        // The jump returns to the same diagram editor object and selects exactly one element,
        // whose model element is that action.
        assertTrue(app.editor() == diagram);
        DiagramElement[] selected = diagram.getDiagramView().getSelectedElements();
        assertEquals(1, selected.length);
        assertEquals(actions.get(1), DiagramElementUtil.getModelElement(selected[0]));
    }

    @Test
    void jumpToDiagramElementIsNotOfferedOnAGuideWordCell() throws Exception {
        app.drawLoop(100, 1);
        JTable table = (JTable) openUcaTable().getViewer().getComponent();
        // Column 5 is a guide-word cell, where the jump is not offered.
        AppTestSupport.onEdt(() -> table.changeSelection(0, 5, false, false));
        assertFalse(app.isEnabled("Show in control structure diagram"));
    }
}
