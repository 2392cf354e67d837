/*
 * Draws a small control structure with the toolbar's tools, then checks how "Create control loop
 * diagram" and the procedure view step copy the selected control link into a
 * STAMPControlLoopDiagram and bind a ControlLoop to it. start leaves the structure's editor in
 * structure and the drawn A-to-B link in link, with that link selected, so every test starts from
 * the same selection. The tests check where copied shapes and labels are placed, that elements
 * drawn on a loop diagram go into the control structure, that the step reuses one diagram, and
 * that it refuses a selection that is no control link.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 11: the control loop diagram, created from the diagram's menu and the procedure view. */
class ControlLoopDiagramTest {

    /**
     * Harness made fresh for every test, holding the frame, the analysis and the current editor.
     */
    private AppTestSupport app;
    /**
     * The control structure editor, kept so a test can make it current again after the loop
     * diagram opens.
     */
    private DiagramEditor structure;
    /**
     * The A-to-B link the loop diagram is built from.
     */
    private ControlLink link;

    /**
     * Draws a controller A at (100, 50) controlling B at (100, 250) with one control action, and B
     * controlling C at (400, 250), with the toolbar's tools; selects the link A to B.
     */
    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        structure = (DiagramEditor) app.editor();
        for (int[] at : new int[][] {{100, 50}, {100, 250}, {400, 250}}) {
            app.tool("Component");
            // A drag to the same point places a component with its top-left corner at that point.
            app.drag(at[0], at[1], at[0], at[1]);
        }
        app.tool("ControlLink");
        // Goes from inside A to inside B; the new link is left selected, so it is read from the
        // selection.
        app.drag(190, 90, 190, 290);
        link = (ControlLink) DiagramElementUtil.getModelElement(structure.getDiagramView().getSelectedElements()[0]);
        // Adds one control action to the selected A-to-B link.
        app.tool("AddControlActionCommand");
        app.tool("ControlLink");
        // Goes from inside B to inside C.
        app.drag(250, 310, 490, 290);
        // Drawing the B-to-C link moved the selection, so the A-to-B link is selected again.
        selectLink();
    }

    private void selectLink() throws Exception {
        app.tool("Select");
        // The point (190, 238) lies on the A-to-B link, between A's and B's shapes.
        app.drag(190, 238, 190, 238);
    }

    private STAMPControlLoopDiagram openedLoopDiagram() {
        DiagramEditor editor = assertInstanceOf(DiagramEditor.class, app.editor());
        return assertInstanceOf(STAMPControlLoopDiagram.class, editor.getDiagram());
    }

    @Test
    void theMenuCopiesTheLoopFrom100And100AndBindsAControlLoop() throws Exception {
        assertTrue(app.run("Create control loop diagram"));
        STAMPControlLoopDiagram diagram = openedLoopDiagram();
        List<DiagramElement> elements = diagram.getOwnedElements();
        // The copy holds three component shapes and two edges, one of which shows link.
        assertEquals(3, elements.stream().filter(STAMPComponentShape.class::isInstance).count());
        List<STAMPEdge> edges = elements.stream().filter(STAMPEdge.class::isInstance).map(STAMPEdge.class::cast)
                .collect(Collectors.toList());
        assertEquals(2, edges.size());
        STAMPEdge copied = edges.stream().filter(edge -> DiagramElementUtil.getModelElement(edge) == link).findFirst().orElseThrow();
        // The copied edge carries a label showing the link's first control action.
        assertEquals(link.getSignals().get(0), DiagramElementUtil.getModelElement(
                copied.getOwnedElements().stream().filter(e -> e instanceof STAMPLabel
                        && DiagramElementUtil.getModelElement(e) == link.getSignals().get(0)).findFirst().orElseThrow()));
        EdgeGeometry geometry = new EdgeGeometry();
        // Smallest x and y over the copied component shapes; the copy is laid out so both are 100,
        // although A was drawn at y 50.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (DiagramElement element : elements) {
            if (element instanceof STAMPComponentShape) {
                Point location = geometry.getLocation(element);
                minX = Math.min(minX, location.getX());
                minY = Math.min(minY, location.getY());
            }
        }
        assertEquals(100, minX);
        assertEquals(100, minY);
        // Each copied label sits on its copied edge: the label's box holds the edge's middle.
        Bounds edgeBox = geometry.getBounds(copied);
        // The middle of the copied edge's bounding box, e.g. a box at (150, 150) of size 0 by 100
        // gives (150, 200).
        double middleX = edgeBox.getX() + edgeBox.getWidth() / 2;
        double middleY = edgeBox.getY() + edgeBox.getHeight() / 2;
        for (DiagramElement label : copied.getOwnedElements()) {
            Bounds box = geometry.getBounds(label);
            Point at = geometry.getLocation(label);
            // Each label's box, taken from its location and size, must contain that middle point.
            assertTrue(at.getX() <= middleX && middleX <= at.getX() + box.getWidth()
                    && at.getY() <= middleY && middleY <= at.getY() + box.getHeight(),
                    "label at " + at.getX() + "," + at.getY() + " off its edge's middle " + middleX + "," + middleY);
        }
        ControlLoop loop = diagram.getControlLoop();
        assertSame(link, loop.getControlLink());
        // The new loop uses the first hint word set and is registered with the HCF analysis.
        assertSame(app.analysis.getHintWordSets().get(0), loop.getHintWordSet());
        assertTrue(app.analysis.getHcfAnalysis().getControlLoops().contains(loop));
    }

    @Test
    void aComponentALinkEndAndALinkDrawnOnTheLoopDiagramGoIntoTheControlStructure() throws Exception {
        assertTrue(app.run("Create control loop diagram"));
        app.tool("Component");
        app.drag(600, 100, 600, 100);
        app.tool("ControlLink");
        // Starts inside the new component and ends on a copied shape.
        app.drag(690, 140, 150, 130);
        ControlLink drawn = (ControlLink) DiagramElementUtil.getModelElement(((DiagramEditor) app.editor()).getDiagramView().getSelectedElements()[0]);
        ControlStructure controlStructure = app.analysis.getControlStructures().get(0);
        // Both ends and the link itself belong to the first control structure, not only to the
        // loop diagram.
        assertTrue(controlStructure.getComponents().contains(drawn.getSource()));
        assertTrue(controlStructure.getComponents().contains(drawn.getTarget()));
        assertTrue(controlStructure.getLinks().contains(drawn));
        app.tool("LinkEnd");
        app.drag(600, 400, 600, 400);
        LinkEnd end = ((DiagramEditor) app.editor()).getDiagram().getOwnedElements().stream()
                .map(DiagramElementUtil::getModelElement).filter(LinkEnd.class::isInstance).map(LinkEnd.class::cast)
                .findFirst().orElseThrow();
        // A LinkEnd drawn on the loop diagram is also contained by the control structure.
        assertSame(controlStructure, end.eContainer());
    }

    @Test
    void theCreateShapeToolOnTheLoopDiagramPutsItsComponentIntoTheControlStructure() throws Exception {
        assertTrue(app.run("Create control loop diagram"));
        app.tool("CreateShape");
        app.drag(600, 100, 600, 100);
        STAMPComponentShape shape = (STAMPComponentShape) ((DiagramEditor) app.editor()).getDiagramView().getSelectedElements()[0];
        // The shape's model element is contained by the control structure.
        assertSame(app.analysis.getControlStructures().get(0), DiagramElementUtil.getModelElement(shape).eContainer());
    }

    @Test
    void theMenuOnAControlActionLabelCopiesItsLink() throws Exception {
        // Finds the label of the link's control action, so the command starts from a selected
        // label and not from the link.
        STAMPLabel label = (STAMPLabel) structure.getDiagramView().getSelectedElements()[0].getOwnedElements().stream()
                .filter(STAMPLabel.class::isInstance).filter(e -> DiagramElementUtil.getModelElement(e) == link.getSignals().get(0))
                .findFirst().orElseThrow();
        AppTestSupport.onEdt(() -> structure.getDiagramView().selectShape(label));
        assertTrue(app.run("Create control loop diagram"));
        // The command follows the label up to its link and copies that link.
        assertSame(link, openedLoopDiagram().getControlLoop().getControlLink());
    }

    @Test
    void theProcedureStepCreatesTheSelectedLinksLoopDiagramThenOpensItAgain() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_control_loop_diagram_title);
        STAMPControlLoopDiagram created = openedLoopDiagram();
        assertSame(link, created.getControlLoop().getControlLink());
        assertEquals(1, app.analysis.getHcfAnalysis().getControlLoops().size());
        // The structure editor is made current again so the step reads its selection rather than
        // the loop diagram's.
        AppTestSupport.onEdt(() -> AppContext.instance.setCurrentEditor(structure));
        selectLink();
        app.openStep(UiMessages.AnalysisProcedureView_control_loop_diagram_title);
        assertSame(created, openedLoopDiagram());
        // Reopening through the step adds no second loop.
        assertEquals(1, app.analysis.getHcfAnalysis().getControlLoops().size());
    }

    @Test
    void theProcedureStepRefusesASelectionThatIsNoControlLink() throws Exception {
        app.tool("Select");
        // (150, 60) lies inside A's shape, so the selection is a component, not a link.
        app.drag(150, 60, 150, 60);
        String[] message = new String[1];
        // openStep blocks while its modal message is shown, so this thread polls every 20 ms, up
        // to 300 times (about 6 seconds), for a showing dialog with a JOptionPane, saves its
        // message and disposes the window on the event thread.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 300 && message[0] == null; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = AppTestSupport.first((JDialog) window, JOptionPane.class);
                        if (pane != null) {
                            message[0] = String.valueOf(pane.getMessage());
                            SwingUtilities.invokeLater(window::dispose);
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        app.openStep(UiMessages.AnalysisProcedureView_control_loop_diagram_title);
        // Waits up to 8 seconds, longer than the closer polls; if no message appeared, message[0]
        // stays null and the next assert fails.
        closer.join(8000);
        assertEquals(UiMessages.cl_cannot_create, message[0]);
        // No loop diagram was opened.
        assertNotSame(STAMPControlLoopDiagram.class, app.editor().getDiagram().getClass());
        // The HCF analysis may not exist yet; if it does, no loop has been added to it.
        assertTrue(app.analysis.getHcfAnalysis() == null || app.analysis.getHcfAnalysis().getControlLoops().isEmpty());
    }
}
