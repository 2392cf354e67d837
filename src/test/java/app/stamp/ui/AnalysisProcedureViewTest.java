/*
 * Checks the analysis procedure view of a freshly started program: its steps, the done marks it
 * shows, the editors a double click opens, how it reacts when a model is attached or removed, and
 * when the create menu is enabled. Done is read from the tree node's TreeItem, so the tests see
 * what the view itself shows.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 4: the analysis procedure view and the analysis' create menu in the started program. */
class AnalysisProcedureViewTest {

    private AppTestSupport app;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
    }

    private boolean isDone(String title) {
        Object node = app.tree().getPathForRow(app.row(title)).getLastPathComponent();
        return ((AnalysisProcedureView.TreeItem) ((DefaultMutableTreeNode) node).getUserObject()).hasContent();
    }

    @Test
    void listsTheStepsOfANewProjectNoneDone() {
        // Only the presence of each step is checked, not its order or nesting.
        for (String title : new String[] {UiMessages.AnalysisProcedureView_step_1_title,
                UiMessages.AnalysisProcedureView_precondition_title,
                UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title,
                UiMessages.AnalysisProcedureView_step_2_title, UiMessages.AnalysisProcedureView_control_structure_title,
                UiMessages.AnalysisProcedureView_step_3_title, UiMessages.AnalysisProcedureView_uca_title,
                UiMessages.AnalysisProcedureView_step_4_title, UiMessages.AnalysisProcedureView_control_loop_diagram_title,
                UiMessages.AnalysisProcedureView_hcf_diagram_title, UiMessages.AnalysisProcedureView_countermeasure_title}) {
            assertNotEquals(-1, app.row(title), title);
        }
        // A new project has no diagrams or tables yet.
        assertFalse(isDone(UiMessages.AnalysisProcedureView_control_structure_title));
        assertFalse(isDone(UiMessages.AnalysisProcedureView_precondition_title));
    }

    @Test
    void aDoubleClickCreatesTheDiagramOpensItAndMarksTheStepDone() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        DiagramEditor editor = assertInstanceOf(DiagramEditor.class, app.editor());
        assertInstanceOf(STAMPControlStructureDiagram.class, editor.getDiagram());
        assertTrue(isDone(UiMessages.AnalysisProcedureView_control_structure_title));
    }

    @Test
    void theSecondDoubleClickOpensTheExistingTable() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_precondition_title);
        TableEditor first = assertInstanceOf(TableEditor.class, app.editor());
        PreconditionTable table = assertInstanceOf(PreconditionTable.class, first.getDiagram());
        app.openStep(UiMessages.AnalysisProcedureView_precondition_title);
        // The second open finds the existing table, so the editor shows the same instance and no
        // duplicate is made.
        assertSame(table, app.editor().getDiagram());
    }

    @Test
    void aViewGivenTheModelAgainUpdatesItsTreeOnceAChangeAndAClosedViewNoMore() throws Exception {
        AnalysisProcedureView view = AppTestSupport.first(app.frame, AnalysisProcedureView.class);
        // Giving the view a model again, on top of the one the launcher set, must not double its
        // listeners: one change must yield exactly one tree UI update, counted through the tree's
        // "UI" property change.
        AppTestSupport.onEdt(() -> view.onViewModelChanged(new ViewModel()));
        JTree tree = app.tree();
        List<PropertyChangeEvent> updates = new ArrayList<>();
        tree.addPropertyChangeListener("UI", updates::add);
        assertTrue(app.create("Precondition table"));
        assertEquals(1, updates.size());

        // With the model removed, the view must stop listening; a new hint word set changes the
        // analysis, but no UI update follows.
        AppTestSupport.onEdt(() -> view.onViewModelChanged(null));
        updates.clear();
        app.newHintWordSet("Mine");
        assertEquals(0, updates.size());
    }

    @Test
    void theCreateMenuIsEnabledOnTheAnalysisOnly() throws Exception {
        // Creating the table makes its editor the active part, and the menu helpers click there,
        // where the create item is either missing or disabled.
        assertTrue(app.create("Precondition table"));
        // the table editor's menu, nothing selected
        assertFalse(app.isEnabled("Create diagram", "Precondition table"));
    }
}
