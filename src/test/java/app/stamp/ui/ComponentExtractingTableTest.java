/*
 * Drives the component extracting table of a new project through the real Swing UI and then checks
 * the EMF analysis model and the control structure diagram. Each test starts with the table open,
 * adds and edits rows, opens the cell dialogs for control actions, feedback and inputs or outputs,
 * and runs menu commands by their text through AppTestSupport. Grid calls run on the event
 * dispatch thread through onEdt. Pending events are flushed before the model is read, so
 * assertions see the state after the UI has handled each action. Actions that open a modal dialog
 * are posted with invokeLater so the test thread is not blocked, and press and await then work on
 * the shown dialog.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 7: the component extracting table of a new project, its dialogs and its diagram. */
class ComponentExtractingTableTest {

    /**
     * Harness made fresh for every test; it holds the frame, the analysis model, the grid and the
     * current editor.
     */
    private AppTestSupport app;

    /** Opens the project's component extracting table from the Tools menu. */
    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        // Every test begins with the table as the current editor, so grid helpers work from the
        // first line.
        openTable();
    }

    /**
     * Tests call this again after a diagram editor has come to the front, so the table is the
     * current editor before the next grid or menu call.
     */
    private void openTable() throws Exception {
        app.clickMenuLater("Tools", "Component extracting table");
        AppTestSupport.flush();
        // assertInstanceOf returns the cast value, so the inner check hands the TableEditor to the
        // outer check of its diagram.
        assertInstanceOf(ComponentExtractingTable.class, assertInstanceOf(TableEditor.class, app.editor()).getDiagram());
    }

    private List<Component> components() {
        // Reads the first control structure, so it throws while none exists; the first added or
        // drawn component creates it.
        return app.analysis.getControlStructures().get(0).getComponents();
    }

    private List<String> names() {
        return components().stream().map(Component::getName).collect(Collectors.toList());
    }

    /** Adds a row per name through the Edit menu's Add component item (nothing selected) and names it. */
    private void add(String... names) throws Exception {
        for (String name : names) {
            // The row just added is then taken to be the last one and named in column 1, so each
            // Add runs with the selection cleared.
            AppTestSupport.onEdt(() -> app.grid().clearSelection());
            assertTrue(app.run("Add component"));
            app.typeCell(app.grid().getRowCount() - 1, 1, name);
        }
    }

    /** Double-clicks a cell of the table (its dialog, if any, opens later). */
    private void openCell(int row, int column) {
        // invokeLater keeps the test thread free while the cell's modal dialog is open, so the
        // caller can press its buttons.
        SwingUtilities.invokeLater(() -> app.grid().editCellAt(row, column));
    }

    /** Whether the component is in the shown dialog with the title. */
    private static boolean inDialog(java.awt.Component component, String title) {
        // A component outside any window has a null ancestor, which fails the instanceof check and
        // yields false.
        Window window = SwingUtilities.getWindowAncestor(component);
        return window instanceof JDialog && title.equals(((JDialog) window).getTitle());
    }

    /** Adds a control action (column 3, dialog "CA") or feedback (4, "FB") from the row's component to the target row's. */
    private void signal(int row, int column, String title, int target) throws Exception {
        openCell(row, column);
        AppTestSupport.press("Add");
        // The first combo whose items are Components is the target chooser; other combos in the
        // dialog are passed over.
        JComboBox<?> targets = AppTestSupport.await(JComboBox.class,
                c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Component);
        // The index is taken as a table row, e.g. target 1 picks the second component, because the
        // chooser lists components in table order.
        AppTestSupport.onEdt(() -> targets.setSelectedIndex(target));
        AppTestSupport.press("OK");
        AppTestSupport.flush();
        // Closing the CA or FB dialog leaves the table free for the next openCell.
        AppTestSupport.closeDialog(title);
    }

    /** Clicks the middle of the component's shape on the editor's diagram. */
    private void clickShapeOf(Component component, DiagramEditor editor) throws Exception {
        // Element bounds are in view coordinates, which drag expects; the first component shape
        // found for the component is used.
        Rectangle2D shown = editor.getDiagramView().getElementBounds(ControlActionDiagramFinder.findShapes(
                component, editor.getDiagram(), STAMPComponentShape.class).get(0));
        // A drag that starts and ends at the same point acts as a click.
        app.drag((int) shown.getCenterX(), (int) shown.getCenterY(), (int) shown.getCenterX(), (int) shown.getCenterY());
    }

    /** Starts editing the cell and types the text into its editor, without ending the edit. */
    private void typeWithoutEnter(int row, int column, String text) throws Exception {
        // The editor stays active with the text uncommitted, so a test can check where that text
        // lands when a row command ends the edit.
        AppTestSupport.onEdt(() -> {
            app.grid().changeSelection(row, column, false, false);
            app.grid().editCellAt(row, column);
            ((JTextField) app.grid().getEditorComponent()).setText(text);
        });
    }

    @Test
    void addEditMoveAndDeleteComponents() throws Exception {
        // A new project has no control structure until its first component is added.
        assertEquals(0, app.analysis.getControlStructures().size());
        add("A");
        // The first component makes the control structure; a new component is an analysis target.
        assertEquals(1, app.analysis.getControlStructures().size());
        assertTrue(components().get(0).isTarget());
        // the target cell shows a ticked check box
        Container shown = (Container) app.grid().prepareRenderer(app.grid().getCellRenderer(0, 0), 0, 0);
        assertTrue(((JCheckBox) shown.getComponent(0)).isSelected());
        // Column 2 holds the responsibility and column 6 the remarks, as the next two asserts
        // show.
        app.typeCell(0, 2, "keeps the speed");
        app.typeCell(0, 6, "see spec");
        assertEquals("keeps the speed", components().get(0).eGet(STAMPPackage.Literals.COMPONENT__RESPONSIBILITY));
        assertEquals("see spec", components().get(0).eGet(STAMPPackage.Literals.COMPONENT__REMARKS));

        add("B");
        app.selectCell(1, 1);
        // The grid's own moveRowUp action is called directly with a null event, as a key binding
        // would call it.
        AppTestSupport.onEdt(() -> app.grid().getActionMap().get("moveRowUp").actionPerformed(null));
        AppTestSupport.flush();
        assertEquals(List.of("B", "A"), names());
        // The grid follows the model order after the move.
        assertEquals("B", app.grid().getValueAt(0, 1));

        AppTestSupport.onEdt(() -> app.grid().clearSelection());
        // With no row selected, Delete component is disabled.
        assertFalse(app.isEnabled("Delete component"));
        app.selectCell(1, 1);
        assertTrue(app.run("Delete component"));
        assertEquals(List.of("B"), names());
        assertEquals(1, app.grid().getRowCount());
    }

    @Test
    void aComponentDrawnInsideAnotherIsNestedAndItsMoveIsRefused() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        app.tool("Component");
        // The second component is drawn at (110, 110), inside the first one's shape, so it is
        // nested in it rather than added at the top level.
        app.drag(100, 100, 100, 100);
        app.tool("Component");
        app.drag(110, 110, 110, 110);
        Component outer = components().get(0);
        // Only the outer component is in the structure's list; the nested one lives in the outer's
        // contents.
        assertEquals(1, components().size());
        Component nested = (Component) outer.eContents().stream().filter(Component.class::isInstance).findFirst().get();
        openTable();
        // The table lists the nested component too, as the second row.
        assertEquals(2, app.grid().getRowCount());
        app.selectCell(1, 1);
        // invokeLater because the refusal is shown in a modal message that this thread must
        // answer.
        SwingUtilities.invokeLater(() -> app.grid().getActionMap().get("moveRowUp").actionPerformed(null));
        AppTestSupport.await(JLabel.class, l -> UiMessages.nested_component_cannot_be_sorted.equals(l.getText()));
        AppTestSupport.press("OK");
        AppTestSupport.flush();
        // Both the nesting and the top-level order are unchanged after the refused move.
        assertSame(outer, nested.eContainer());
        assertEquals(List.of(outer), components());
    }

    @Test
    void addingAComponentKeepsTheShapeOfANestedOne() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        // The diagram is captured here, while its editor is current, since openTable moves the
        // table to the front.
        STAMPControlStructureDiagram diagram = (STAMPControlStructureDiagram) app.editor().getDiagram();
        app.tool("Component");
        app.drag(100, 100, 100, 100);
        app.tool("Component");
        app.drag(110, 110, 110, 110);
        EObject nested = components().get(0).eContents().stream().filter(Component.class::isInstance).findFirst().get();
        openTable();
        add("B");
        // Adding B from the table must neither drop nor duplicate the nested component's shape; B,
        // at index 1, gets exactly one shape of its own.
        assertEquals(1, ControlActionDiagramFinder.findShapes(nested, diagram, STAMPComponentShape.class).size());
        assertEquals(1, ControlActionDiagramFinder.findShapes(components().get(1), diagram, STAMPComponentShape.class).size());
    }

    @Test
    void theDiagramBuiltFromTheTableShowsTheTargetsAndOpensAgain() throws Exception {
        add("A", "B");
        TableEditor table = (TableEditor) app.editor();
        // Run from the table, the command opens a diagram editor showing the new diagram.
        assertTrue(app.run("Create control structure diagram"));
        STAMPControlStructureDiagram diagram = assertInstanceOf(STAMPControlStructureDiagram.class,
                assertInstanceOf(DiagramEditor.class, app.editor()).getDiagram());
        // The table, still open, already carries a label with the new diagram's name.
        assertTrue(AppTestSupport.all(table.getContentPane(), JLabel.class).stream()
                .anyMatch(label -> diagram.getName().equals(label.getText())), "the open table names the diagram at once");
        for (Component component : components()) {
            assertEquals(1, ControlActionDiagramFinder.findShapes(component, diagram, STAMPComponentShape.class).size());
        }
        // Run again from the table: the same diagram opens, none is added.
        openTable();
        assertTrue(app.run("Create control structure diagram"));
        // A second run, or the procedure view step, reopens the same diagram object instead of
        // building another.
        assertSame(diagram, app.editor().getDiagram());
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        assertSame(diagram, app.editor().getDiagram());

        // Unticking a target takes its shape off the diagram, ticking it again brings one back.
        openTable();
        Component a = components().get(0);
        // The first pass unticks A and the second ticks it again; each doClick on the check box
        // editor toggles A's target flag.
        for (boolean target : new boolean[] {false, true}) {
            AppTestSupport.onEdt(() -> {
                app.grid().editCellAt(0, 0);
                ((JCheckBox) app.grid().getEditorComponent()).doClick();
            });
            AppTestSupport.flush();
            assertEquals(target, a.isTarget());
            // The shape count follows the flag: 0 shapes while A is not a target, 1 once it is
            // again.
            assertEquals(target ? 1 : 0, ControlActionDiagramFinder.findShapes(a, diagram, STAMPComponentShape.class).size());
        }
    }

    @Test
    void theProcedureViewStepBuildsTheDiagramFromTheTable() throws Exception {
        add("A");
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        STAMPControlStructureDiagram diagram = assertInstanceOf(STAMPControlStructureDiagram.class, app.editor().getDiagram());
        // DiagramElement is the broadest type, so any element showing A is counted, and exactly
        // one must exist.
        assertEquals(1, ControlActionDiagramFinder.findShapes(components().get(0), diagram, DiagramElement.class).size());
    }

    @Test
    void controlActionDialogAddsCancelsAndDeletes() throws Exception {
        add("A", "B");
        openCell(0, 3);
        AppTestSupport.press("Add");
        JComboBox<?> targets = AppTestSupport.await(JComboBox.class,
                c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Component);
        // Index 1 picks B as the target, making a control link from A to B.
        AppTestSupport.onEdt(() -> targets.setSelectedIndex(1));
        AppTestSupport.press("OK");
        AppTestSupport.flush();
        // The first link of the structure is the one just made, with one ControlAction as its
        // signal.
        ControlLink link = (ControlLink) app.analysis.getControlStructures().get(0).getLinks().get(0);
        assertSame(components().get(0), link.getSource());
        assertSame(components().get(1), link.getTarget());
        assertEquals(1, link.getSignals().size());
        assertInstanceOf(ControlAction.class, link.getSignals().get(0));

        // A cancelled Add changes nothing.
        AppTestSupport.press("Add");
        AppTestSupport.press("Cancel");
        AppTestSupport.flush();
        assertEquals(1, link.getSignals().size());

        // The CA dialog's table lists the link's signals; deleting its only row leaves the link
        // with none.
        JTable signals = AppTestSupport.await(JTable.class, t -> inDialog(t, "CA"));
        AppTestSupport.onEdt(() -> signals.setRowSelectionInterval(0, 0));
        AppTestSupport.press("Delete");
        AppTestSupport.flush();
        assertEquals(0, link.getSignals().size());
        AppTestSupport.closeDialog("CA");
    }

    @Test
    void inputOutputDialogAddsAnInputAndAnOutputAndDeletesOne() throws Exception {
        add("A");
        openCell(0, 5);
        // Add input and Add output each make a link between A and a LinkEnd, one in each
        // direction.
        AppTestSupport.press("Add input");
        AppTestSupport.flush();
        AppTestSupport.press("Add output");
        AppTestSupport.flush();
        Component a = components().get(0);
        List<Signal> signals = new ArrayList<>();
        for (Link link : app.analysis.getControlStructures().get(0).getLinks()) {
            // Every link joins A to a LinkEnd, with A as source for an output or as target for an
            // input.
            assertTrue(link.getSource() == a && link.getTarget() instanceof LinkEnd
                    || link.getTarget() == a && link.getSource() instanceof LinkEnd);
            signals.addAll(link.getSignals());
        }
        assertEquals(2, signals.size());

        JTable rows = AppTestSupport.await(JTable.class, t -> inDialog(t, "I/O"));
        AppTestSupport.onEdt(() -> rows.setRowSelectionInterval(0, 0));
        AppTestSupport.press("Delete");
        AppTestSupport.flush();
        // The count is summed over all links, since each signal sits on its own link.
        assertEquals(1, app.analysis.getControlStructures().get(0).getLinks().stream()
                .mapToInt(link -> link.getSignals().size()).sum());
        AppTestSupport.closeDialog("I/O");
    }

    @Test
    void inputOutputDialogPlacesTheLinkEndsLeftAndRightOfTheComponentOnTheTablesDiagram() throws Exception {
        add("A");
        // The diagram is built before the links exist, so the I/O dialog has to place the new link
        // ends on it.
        assertTrue(app.run("Create control structure diagram"));
        STAMPControlStructureDiagram diagram = (STAMPControlStructureDiagram) app.editor().getDiagram();
        openTable();
        openCell(0, 5);
        AppTestSupport.press("Add input");
        AppTestSupport.flush();
        AppTestSupport.press("Add output");
        AppTestSupport.flush();
        JTable rows = AppTestSupport.await(JTable.class, t -> inDialog(t, "I/O"));
        assertEquals(2, rows.getRowCount());
        AppTestSupport.closeDialog("I/O");
        Component a = components().get(0);
        EdgeGeometry geometry = new EdgeGeometry();
        double componentX = geometry.getLocation(ControlActionDiagramFinder.findShapes(a, diagram, STAMPComponentShape.class).get(0)).getX();
        List<Link> links = app.analysis.getControlStructures().get(0).getLinks();
        assertEquals(2, links.size());
        for (Link link : links) {
            // A link whose target is A is an input, so its LinkEnd is the source; otherwise the
            // LinkEnd is the target.
            boolean input = link.getTarget() == a;
            Point end = geometry.getLocation(ControlActionDiagramFinder.findShapes(input ? link.getSource() : link.getTarget(),
                    diagram, STAMPShape.class).get(0));
            // With A at x = 100 and default width W, an input end must lie left of 100 and an
            // output end right of 100 + W.
            assertTrue(input ? end.getX() < componentX : end.getX() > componentX + ShapeDefaults.INSTANCE.getDefaultWidth(),
                    (input ? "input at " : "output at ") + end.getX());
        }
    }

    @Test
    void deleteComponentTakesItsLinksAndTheirShapesAlong() throws Exception {
        add("A", "B", "C");
        // Makes a control action from A to B, then feedback from A to B, then a control action
        // from B to C.
        signal(0, 3, "CA", 1);
        signal(0, 4, "FB", 1);
        signal(1, 3, "CA", 2);
        assertTrue(app.run("Create control structure diagram"));
        DiagramEditor editor = (DiagramEditor) app.editor();
        STAMPControlStructureDiagram diagram = (STAMPControlStructureDiagram) editor.getDiagram();
        Component a = components().get(0);
        // A's shape is selected on the diagram when A is deleted from the table (issue 35).
        clickShapeOf(a, editor);
        assertNotNull(AppTestSupport.button(editor, "CreateControlLinkMode"));
        openTable();
        // The third link is the one from B to C, the only one not touching A, so it is the only
        // link that must survive the deletion.
        Link kept = app.analysis.getControlStructures().get(0).getLinks().get(2);
        app.clickCell(0, 1);
        // Selecting A's row shows its properties, which is checked again once A is gone.
        assertNotNull(AppTestSupport.first(app.frame, DiagramBehavior.class));
        assertTrue(app.run("Delete component"));

        assertEquals(List.of("B", "C"), names());
        assertEquals(List.of(kept), app.analysis.getControlStructures().get(0).getLinks());
        assertEquals(1, ControlActionDiagramFinder.findShapes(kept, diagram, Edge.class).size());
        int shapes = 0;
        // Walks every element of the diagram, resolving proxies, so no component shape is left
        // without a model element and no edge is left without an end.
        for (EObject element : (Iterable<EObject>) () -> EcoreUtil.getAllContents(diagram, true)) {
            if (element instanceof STAMPComponentShape) {
                assertFalse(((DiagramElement) element).getModelElements().isEmpty(), "a shape of nothing is left");
                shapes++;
            }
            if (element instanceof Edge) {
                assertNotNull(((Edge) element).getSource());
                assertNotNull(((Edge) element).getTarget());
            }
        }
        assertEquals(2, shapes);
        // A null resource shows A has been removed from the model.
        assertNull(a.eResource());
        assertNull(AppTestSupport.first(app.frame, DiagramBehavior.class), "Properties show the deleted component");
        for (int row = 0; row < 2; row++) {
            int r = row;
            // Rendering the control action column of the remaining rows must still work after A's
            // links are gone.
            AppTestSupport.onEdt(() -> app.grid().prepareRenderer(app.grid().getCellRenderer(r, 3), r, 3));
        }
        AppTestSupport.activate(editor);
        // Once the diagram is active again, the properties show the diagram itself, the selection
        // is empty and Delete from diagram stays disabled until a shape is clicked.
        assertSame(diagram, AppTestSupport.first(app.frame, DiagramBehavior.class).getTarget());
        assertNull(AppTestSupport.button(editor, "CreateControlLinkMode"));
        assertFalse(app.isEnabled("Delete from diagram"));
        clickShapeOf(components().get(0), editor);
        assertTrue(app.isEnabled("Delete from diagram"));
    }

    @Test
    void aCellEditInProgressEndsInItsOwnRowBeforeARowCommand() throws Exception {
        add("A", "B", "C");
        // The remarks edit for A is left open while the row command runs.
        typeWithoutEnter(0, 6, "typed in A");
        AppTestSupport.onEdt(() -> app.grid().getActionMap().get("moveRowDown").actionPerformed(null));
        AppTestSupport.flush();
        // moveRowDown moves A to index 1; the open text must be saved to A and not to B, which now
        // takes row 0.
        assertEquals(List.of("B", "A", "C"), names());
        assertEquals("typed in A", components().get(1).eGet(STAMPPackage.Literals.COMPONENT__REMARKS));
        assertNull(components().get(0).eGet(STAMPPackage.Literals.COMPONENT__REMARKS));

        // C's row is being edited while B's row 0 is deleted, so the text must land on C, now at
        // index 1, and the edit must end.
        typeWithoutEnter(2, 6, "typed in C");
        app.selectCell(0, 1);
        assertTrue(app.run("Delete component"));
        assertEquals(List.of("A", "C"), names());
        assertEquals("typed in C", components().get(1).eGet(STAMPPackage.Literals.COMPONENT__REMARKS));
        assertFalse(app.grid().isEditing());
    }
}
