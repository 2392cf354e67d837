/*
 * Drives the control structure diagram editor through its user interface. Each test picks a
 * toolbar tool and presses and releases on the canvas, then checks both the notation elements
 * drawn and the STAMP model elements behind them. A drop from the project tree takes two calls in
 * order: dragFromProjectTree selects the tree rows and starts the tree's transfer, then drop
 * delivers a copy drop at a canvas point. In-place label edits double-click the canvas and type
 * into the text field that appears. Swing work runs on the event dispatch thread through
 * AppTestSupport.onEdt, and AppTestSupport.flush follows drops and edits before anything is
 * asserted.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.notation.RightAngleLine;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.NoteAnchor;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

/**
 * Issue 8: the control structure diagram opened through the procedure view, drawn with the
 * editor's toolbar (mouse events on its canvas), filled by drops from the project tree, with
 * compartments, moves, resizes and label edits.
 */
class ControlStructureDiagramEditorTest extends ControlStructureDiagramTestBase {

    /**
     * The centre is truncated to whole pixels so it can serve as a press or release point on the
     * element; for example, bounds at x 300 with width 180 give a centre x of 390.
     */
    private Point center(DiagramElement element) {
        Rectangle2D bounds = editor.getDiagramView().getElementBounds(element);
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    /**
     * Throws if the element refers to no model element, so callers pass only shapes and edges
     * created for one.
     */
    private static EObject model(DiagramElement element) {
        return element.getModelElements().get(0);
    }

    /**
     * Texts are returned in the order AppTestSupport.all finds the buttons; the first test relies
     * on the main toolbar's buttons coming first.
     */
    private List<String> contextTools() {
        return AppTestSupport.all(editor.getContentPane(), AbstractButton.class).stream().map(AbstractButton::getText)
                .collect(Collectors.toList());
    }

    @Test
    void opensWithTheToolbarAndCreatesMoreFromTheMenuAndForAComponent() throws Exception {
        assertInstanceOf(STAMPControlStructureDiagram.class, editor.getDiagram());
        // Only the first seven buttons are compared, because context tools for a selection are
        // added after the main tools.
        assertEquals(List.of("Select", "Component", "LinkEnd", "ControlLink", "FeedbackLink", "Note", "NoteAnchor"),
                contextTools().subList(0, 7));
        STAMPComponentShape shape = click("Component", STAMPComponentShape.class, 100, 100);
        // Selecting the shape makes the editor add the context tools for it, so they only appear
        // among the buttons after this call.
        AppTestSupport.onEdt(() -> editor.getDiagramView().selectShape(shape));
        assertTrue(contextTools().containsAll(List.of("CreateControlLinkMode", "CreateCompartment")),
                "the StampDiagramToolbar's mode and compartment suggestion for the shape");

        // Run while the component shape is selected, the command opens a new control structure
        // diagram in its own editor, which app.editor() then returns.
        assertTrue(app.run("Create diagram", "Control structure diagram"));
        STAMPControlStructureDiagram forComponent = assertInstanceOf(STAMPControlStructureDiagram.class,
                app.editor().getDiagram());
        assertNotSame(editor.getDiagram(), forComponent);

        // A third diagram made from the menu must differ from both earlier ones.
        assertTrue(app.create("Control structure diagram"));
        DiagramEditor fromMenu = assertInstanceOf(DiagramEditor.class, app.editor());
        assertInstanceOf(STAMPControlStructureDiagram.class, fromMenu.getDiagram());
        assertNotSame(editor.getDiagram(), fromMenu.getDiagram());
        assertNotSame(forComponent, fromMenu.getDiagram());
    }

    @Test
    void drawsWithEachTool() throws Exception {
        // Components and links created with the tools are added to the analysis's first control
        // structure.
        ControlStructure structure = app.analysis.getControlStructures().get(0);
        STAMPComponentShape controller = click("Component", STAMPComponentShape.class, 100, 50);
        // The press at (110, 70) falls inside the controller's box, so the new component is
        // nested: both its shape and its model are contained by the controller's, and it is not a
        // top-level component of the structure.
        STAMPComponentShape nested = click("Component", STAMPComponentShape.class, 110, 70);
        STAMPComponentShape process = click("Component", STAMPComponentShape.class, 100, 300);
        STAMPShape linkEnd = click("LinkEnd", STAMPShape.class, 500, 300);
        assertSame(controller, nested.eContainer());
        // Only the two top-level components are listed in the structure, in the order they were
        // drawn.
        assertEquals(List.of(model(controller), model(process)), structure.getComponents());
        assertSame(model(controller), model(nested).eContainer());
        assertInstanceOf(LinkEnd.class, model(linkEnd));

        // (An edge ends where it was pressed and released, so each link is drawn from its own points.)
        Point controllerLeft = new Point(105, 120);
        // Source and target come from the shapes under the press and release points, here the
        // controller and then the process.
        STAMPEdge control = draw("ControlLink", STAMPEdge.class, controllerLeft, new Point(110, 310));
        ControlLink controlLink = assertInstanceOf(ControlLink.class, model(control));
        assertSame(model(controller), controlLink.getSource());
        assertSame(model(process), controlLink.getTarget());
        // Drawn upwards from the process into the controller, so the process is the feedback
        // link's source.
        STAMPEdge feedback = draw("FeedbackLink", STAMPEdge.class, new Point(120, 320), new Point(102, 100));
        assertInstanceOf(FeedbackLink.class, model(feedback));
        assertTrue(structure.getLinks().containsAll(List.of(controlLink, model(feedback))));
        // The press at (250, 370) lies inside the process box drawn at (100, 300), so this control
        // link runs from the process to the link end.
        STAMPEdge output = draw("ControlLink", STAMPEdge.class, new Point(250, 370), center(linkEnd));
        assertSame(model(linkEnd), ((ControlLink) model(output)).getTarget());

        DiagramElement note = click("Note", DiagramElement.class, 500, 50);
        assertInstanceOf(Note.class, model(note));
        // The anchor is drawn from the process to the note, yet it is stored with the note as its
        // source and the process as its target.
        STAMPEdge anchor = draw("NoteAnchor", STAMPEdge.class, new Point(130, 360), center(note));
        assertInstanceOf(NoteAnchor.class, model(anchor));
        assertSame(note, anchor.getSource(), "drawn towards the note, the anchor still starts at it");
        assertSame(process, anchor.getTarget());
    }

    @Test
    void refusesALinkBetweenLinkEndsAndAnchorsWithoutANote() throws Exception {
        STAMPShape in = click("LinkEnd", STAMPShape.class, 50, 50);
        STAMPShape out = click("LinkEnd", STAMPShape.class, 400, 50);
        STAMPComponentShape component = click("Component", STAMPComponentShape.class, 50, 250);
        DiagramElement note = click("Note", DiagramElement.class, 400, 250);
        // A link between two link ends is refused, and draw returns null.
        assertEquals(null, draw("ControlLink", STAMPEdge.class, center(in), center(out)));
        assertEquals(null, draw("FeedbackLink", STAMPEdge.class, center(out), center(in)));
        // A link end joined to a component is accepted.
        assertInstanceOf(ControlLink.class, model(draw("ControlLink", STAMPEdge.class, center(in), center(component))));

        // The points hit the link end at (50, 50) and the component at (50, 250), so neither end
        // is a note.
        assertEquals(null, draw("NoteAnchor", STAMPEdge.class, new Point(60, 60), new Point(60, 260)), "no note at either end");
        // Both points lie inside the same note.
        assertEquals(null, draw("NoteAnchor", STAMPEdge.class, new Point(410, 260), new Point(420, 270)), "not the note to itself");
        // Starting at the note, an anchor may end on a link end.
        STAMPEdge toLinkEnd = draw("NoteAnchor", STAMPEdge.class, new Point(410, 270), new Point(410, 60));
        assertSame(out, toLinkEnd.getTarget());
    }

    @Test
    void dropsComponentsFromTheProjectTreeOnce() throws Exception {
        ControlStructure structure = app.analysis.getControlStructures().get(0);
        STAMPComponentShape a = click("Component", STAMPComponentShape.class, 100, 50);
        STAMPComponentShape b = click("Component", STAMPComponentShape.class, 100, 300);
        STAMPShape end = click("LinkEnd", STAMPShape.class, 500, 300);
        draw("ControlLink", STAMPEdge.class, new Point(110, 60), new Point(110, 310));
        draw("FeedbackLink", STAMPEdge.class, new Point(120, 320), new Point(510, 310));
        // The new diagram opens empty even though the structure already holds the components and
        // links drawn above.
        assertTrue(app.create("Control structure diagram"));
        // The helpers act on the editor field, so it is pointed at the new diagram's editor.
        editor = (DiagramEditor) app.editor();
        assertTrue(all(DiagramElement.class).isEmpty());

        // Only the two components are dragged; the assertions below show that their links, and the
        // link end of the feedback link, are added with them.
        dragFromProjectTree(model(a), model(b));
        drop(300, 40);
        assertEquals(2, all(STAMPComponentShape.class).size());
        List<STAMPEdge> edges = all(STAMPEdge.class);
        assertEquals(2, edges.size());
        assertTrue(structure.getLinks().containsAll(edges.stream().map(e -> model(e)).collect(Collectors.toList())));
        // Shapes with no model element are filtered out first, because model() would throw on
        // them.
        assertEquals(1, all(STAMPShape.class).stream().filter(s -> !s.getModelElements().isEmpty()
                && model(s) instanceof LinkEnd).count(), "the link end of the feedback link");
        List<Rectangle2D> boxes = all(STAMPComponentShape.class).stream().map(editor.getDiagramView()::getElementBounds).toList();
        // The first component's left edge is placed at the drop point's x of 300.
        assertEquals(300, boxes.get(0).getX(), 0.5, "laid out at the drop point");
        // the preferences' component size (180 x 80, then a gap of 50) and line class
        assertEquals(130, Math.abs(boxes.get(1).getY() - boxes.get(0).getY()), 0.5);
        // The link end is laid out to the right of the components, at 300 + 180 + 150 - 3.5 =
        // 626.5.
        assertEquals(300 + 180 + 150 - 3.5, editor.getDiagramView().getElementBounds(shapeOf(LinkEnd.class)).getX(), 0.5);
        assertInstanceOf(RightAngleLine.class, edges.get(0).getLineConstraint());

        // Dragging a component that already has a shape in this diagram adds no second shape for
        // it.
        dragFromProjectTree(model(a));
        drop(300, 400);
        assertEquals(2, all(STAMPComponentShape.class).size(), "no second shape of a dropped component");
    }

    @Test
    void drawnLinksBetweenTheSameTwoShapesStandApartAndEachIsPickedByAClick() throws Exception {
        component(100, 50);
        component(100, 300);
        // Both links join the same two components, one drawn at x 130 and the other at x 230.
        STAMPEdge control = draw("ControlLink", STAMPEdge.class, new Point(130, 90), new Point(130, 340));
        STAMPEdge feedback = draw("FeedbackLink", STAMPEdge.class, new Point(230, 340), new Point(230, 90));
        app.tool("Select");
        // A drag that starts and ends at the same point acts as a click; y 215 lies halfway
        // between the two press points at 90 and 340, on the control link's path.
        app.drag(130, 215, 130, 215);
        assertSame(control, view.getSelectedElements()[0]);
        // The click on the second line must pick the feedback link, which shows the two links are
        // drawn apart.
        app.drag(230, 215, 230, 215);
        assertSame(feedback, view.getSelectedElements()[0]);
    }

    @Test
    void linksDroppedBetweenTheSameTwoShapesStandApartWithinThem() throws Exception {
        STAMPComponentShape controller = component(100, 50);
        STAMPComponentShape valve = component(100, 300);
        // The links are made in the first diagram so that the drops below bring them into a new
        // one.
        link("ControlLink", controller, valve);
        link("FeedbackLink", valve, controller);
        assertTrue(app.create("Control structure diagram"));
        editor = (DiagramEditor) app.editor();
        // Both components are dropped together, bringing both links with them.
        dragFromProjectTree(model(controller), model(valve));
        drop(300, 40);
        assertLinksApartWithinTheirShapes();

        // one at a time: the links join the shape dropped last to the one already there
        assertTrue(app.create("Control structure diagram"));
        editor = (DiagramEditor) app.editor();
        // The valve is dropped first and the controller later, so the links are placed when the
        // controller arrives.
        dragFromProjectTree(model(valve));
        drop(300, 40);
        dragFromProjectTree(model(controller));
        drop(300, 300);
        assertLinksApartWithinTheirShapes();
    }

    /** The diagram's two links start at different points within the width of the shapes they start at. */
    private void assertLinksApartWithinTheirShapes() {
        // Each start x must lie strictly inside its source shape's horizontal extent, there must
        // be exactly two links, and their start x values must differ.
        List<Double> starts = new ArrayList<>();
        for (STAMPEdge edge : all(STAMPEdge.class)) {
            Rectangle2D source = editor.getDiagramView().getElementBounds(edge.getSource());
            double x = new EdgeGeometry().getStartPoint(edge).getX();
            assertTrue(source.getX() < x && x < source.getMaxX(), x + " within " + source);
            starts.add(x);
        }
        assertEquals(2, starts.size());
        assertNotEquals(starts.get(0), starts.get(1));
    }

    /** Selects the model elements' nodes in the project tree and starts a drag from it. */
    private void dragFromProjectTree(EObject... elements) throws Exception {
        JTree tree = structureTree();
        AppTestSupport.onEdt(() -> {
            List<TreePath> paths = new ArrayList<>();
            // The row count is read again on each pass, because expanding a row adds rows beneath
            // it; this way nested nodes are expanded too.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            // Every node is cast to DefaultMutableTreeNode, and a row is selected when its user
            // object equals one of the given elements.
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (List.of(elements).contains(node)) {
                    paths.add(path);
                }
            }
            tree.setSelectionPaths(paths.toArray(new TreePath[0]));
            try {
                // What the toolkit calls when a drag gesture starts on the tree.
                Method start = tree.getTransferHandler().getClass()
                        .getDeclaredMethod("createTransferable", JComponent.class);
                start.setAccessible(true);
                // The returned transferable is discarded.
                start.invoke(tree.getTransferHandler(), tree);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Drops the drag on the diagram canvas at the point. */
    private void drop(int x, int y) throws Exception {
        AppTestSupport.onEdt(() -> {
            DropTarget target = editor.getDiagramView().getCanvas().getDropTarget();
            // The event goes straight to the canvas's drop target, with copy both as the drop
            // action and as the source's allowed actions, and without a real drag session; it has
            // to follow dragFromProjectTree.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(x, y), DnDConstants.ACTION_COPY,
                    DnDConstants.ACTION_COPY));
        });
        AppTestSupport.flush();
    }

    @Test
    void addsACompartmentAndAnElementInItFromTheContextToolbar() throws Exception {
        STAMPComponentShape shape = click("Component", STAMPComponentShape.class, 100, 100);
        AppTestSupport.onEdt(() -> editor.getDiagramView().selectShape(shape));
        // The context tool adds the compartment; its label text is numbered from 0.
        app.tool("CreateCompartment");
        STAMPCompartment compartment = (STAMPCompartment) shape.getCompartments().get(0);
        assertEquals("Compartment0", text(compartment.getLabel(
                STAMPNotationPackage.Literals.STAMP_COMPARTMENT__LABEL)));
        // Before each use of the element tool, a click on empty canvas at (400, 400) is followed
        // by a click at (150, 150) on the shape, so that every element is added from the same
        // fresh selection.
        app.drag(400, 400, 400, 400);
        app.drag(150, 150, 150, 150);
        app.tool("CreateElementInCompartmentCommand");
        app.drag(400, 400, 400, 400);
        app.drag(150, 150, 150, 150);
        app.tool("CreateElementInCompartmentCommand");
        List<String> texts = new ArrayList<>();
        for (DiagramElement element : compartment.getOwnedElements()) {
            if (element instanceof STAMPLabel) {
                texts.add(text(element));
            }
        }
        // Only the last two label texts are compared, because the compartment may own other labels
        // first; element names are numbered from 0 in creation order.
        assertEquals(List.of("Element0", "Element1"), texts.subList(texts.size() - 2, texts.size()));
    }

    /**
     * The feature named "text" is read through EMF reflection, so this works for any label class
     * that has that feature; the cast fails if its value is not a String.
     */
    private static String text(EObject label) {
        return (String) label.eGet(label.eClass().getEStructuralFeature("text"));
    }

    @Test
    void movesResizesAndRenamesAsThePoliciesAllow() throws Exception {
        STAMPComponentShape shape = click("Component", STAMPComponentShape.class, 100, 100);
        DiagramElement note = click("Note", DiagramElement.class, 400, 100);
        app.tool("Select");
        // The first click selects the shape; the drag that follows moves it by (40, 30), from
        // (100, 100) to (140, 130).
        app.drag(150, 120, 150, 120);
        app.drag(150, 120, 190, 150);
        Rectangle2D moved = editor.getDiagramView().getElementBounds(shape);
        assertEquals(140, moved.getX(), 0.5);
        assertEquals(130, moved.getY(), 0.5);

        Rectangle2D before = editor.getDiagramView().getElementBounds(note);
        // The note is selected first; the drag then starts 2 pixels inside its bottom-right corner
        // and pulls that corner out by (40, 30), so the note's x stays the same and its width
        // grows by 40.
        app.drag(450, 120, 450, 120);
        app.drag((int) before.getMaxX() - 2, (int) before.getMaxY() - 2, (int) before.getMaxX() + 40, (int) before.getMaxY() + 30);
        Rectangle2D resized = editor.getDiagramView().getElementBounds(note);
        assertEquals(before.getX(), resized.getX(), 0.5, "a resize, not a move");
        assertEquals(before.getWidth() + 40, resized.getWidth(), 0.5);
        assertFalse(editor.canResize(shape), "a component shape without a reference marker keeps its size");

        // Selecting the shape before the double-click puts the edit on the component's name; Enter
        // writes the new name into the model.
        app.drag(150, 140, 150, 140);
        editInPlace(new Point(150, 140), "Controller", true);
        assertEquals("Controller", ((Component) model(shape)).getName());
    }

    /** Double-clicks the point on the canvas, types the text into the label field, then presses Enter or Escape. */
    private void editInPlace(Point at, String text, boolean enter) throws Exception {
        AppTestSupport.onEdt(() -> {
            java.awt.Component canvas = editor.getDiagramView().getCanvas();
            // The mouse event is dispatched with a click count of 2, no modifiers and the left
            // button.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, at.x, at.y, 2, false, MouseEvent.BUTTON1));
            JTextField field = AppTestSupport.first(view.getCanvas(), JTextField.class);
            field.setText(text);
            if (enter) {
                // postActionEvent runs the field's action listeners as Enter would, which commits
                // the text.
                field.postActionEvent();
            } else {
                // Escape is sent as a KEY_PRESSED event with a zero timestamp; the test that uses
                // it expects the edit to be cancelled and the field removed.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        AppTestSupport.flush();
    }

    @Test
    void editsControlActionAndProcessVariableLabelsInPlace() throws Exception {
        // The first signal of the link returned by drawLoop is the control action whose label is
        // then edited at its shape's centre.
        ControlAction action = (ControlAction) app.drawLoop(100, 1).getSignals().get(0);
        editInPlace(center(shapeOf(ControlAction.class)), "Open valve", true);
        assertEquals("Open valve", action.getName());

        STAMPComponentShape shape = all(STAMPComponentShape.class).get(0);
        run("Show process model", shape);
        run("Add process variable", shape);
        // on the label's left, off the control link that crosses the component
        Rectangle2D label = view.getElementBounds(shapeOf(ProcessVariable.class));
        editInPlace(new Point((int) label.getX() + 5, (int) label.getCenterY()), "Valve position", false);
        // Because the edit ended with Escape, the variable keeps its null name and no text field
        // is left on the canvas.
        assertEquals(null, ((ProcessVariable) model(shapeOf(ProcessVariable.class))).getName());
        assertEquals(null, AppTestSupport.first(view.getCanvas(), JTextField.class));
    }

    @Test
    void movingAComponentPinsItsProcessValuesAtItsRightEdge() throws Exception {
        STAMPComponentShape shape = component(100, 100);
        run("Show process model", shape);
        // The process value below is added to the new variable's shape.
        run("Add process variable", shape);
        run("Add process value", shapeOf(ProcessVariable.class));
        app.tool("Select");
        app.drag(150, 105, 150, 105);
        // The component is selected, then dragged by (100, 100); the process value's left edge
        // must then still equal the component's right edge.
        app.drag(150, 105, 250, 205);
        assertEquals(view.getElementBounds(shape).getMaxX(), view.getElementBounds(shapeOf(ProcessValue.class)).getX(), 0.5);
    }
}
