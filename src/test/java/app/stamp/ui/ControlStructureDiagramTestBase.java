/*
 * Gives the control structure diagram tests a new AppTestSupport with the diagram step opened
 * before each test, plus helpers that draw with the editor's tools and find what was drawn. The
 * drawing helpers work by difference: they list every element of the wanted type in the diagram
 * before and after a gesture, and the result is what the gesture added. link and component build
 * on draw. select feeds enabled and run, which read the menu state only after the selection is
 * set. The fields app, editor and view are set in openDiagram and read by every helper.
 */
package app.stamp.ui;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens a control structure diagram through the procedure view and draws on it with the editor's
 * tools; selects on its view as a click does and clicks the Edit menu's items for the selection.
 */
abstract class ControlStructureDiagramTestBase {

    AppTestSupport app;
    DiagramEditor editor;
    DiagramView view;

    /**
     * Runs before each test, so every test draws on its own diagram; editor and view stay the same
     * for the whole test.
     */
    @BeforeEach
    void openDiagram() throws Exception {
        app = new AppTestSupport();
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        // The cast assumes the control structure step opens a DiagramEditor; any other editor
        // fails here with a ClassCastException.
        editor = (DiagramEditor) app.editor();
        view = editor.getDiagramView();
    }

    /** The diagram element that the tool adds with a drag between the points (null when none). */
    <T extends DiagramElement> T draw(String tool, Class<T> type, Point from, Point to) throws Exception {
        // The snapshot is taken before the tool is chosen; removeAll on the later list then leaves
        // only the elements that were not already present.
        List<T> before = all(type);
        app.tool(tool);
        app.drag(from.x, from.y, to.x, to.y);
        List<T> after = all(type);
        after.removeAll(before);
        // When one gesture adds several elements of the type, only the first in the diagram's
        // content order is returned.
        return after.isEmpty() ? null : after.get(0);
    }

    /** The diagram element that the tool adds with a click at the point (null when none). */
    <T extends DiagramElement> T click(String tool, Class<T> type, int x, int y) throws Exception {
        // A click is a drag of zero length, so the start and end points are the same.
        return draw(tool, type, new Point(x, y), new Point(x, y));
    }

    /** Draws a component at the point and returns its shape. */
    STAMPComponentShape component(int x, int y) throws Exception {
        return click("Component", STAMPComponentShape.class, x, y);
    }

    /** Draws a link with the tool from one shape to the other, right of the links drawn before. */
    STAMPEdge link(String tool, DiagramElement from, DiagramElement to) throws Exception {
        Rectangle2D a = view.getElementBounds(from);
        Rectangle2D b = view.getElementBounds(to);
        // The offset from each shape's left edge grows by 20 per edge already in the diagram: 20
        // for the first link and 40 for the second. Each new link therefore runs on its own
        // vertical line and does not start on an earlier one.
        int x = 20 + 20 * all(STAMPEdge.class).size();
        return draw(tool, STAMPEdge.class, new Point((int) a.getX() + x, (int) a.getCenterY()),
                new Point((int) b.getX() + x, (int) b.getCenterY()));
    }

    <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        // eAllContents walks the whole containment tree, not only the direct children, so nested
        // elements such as labels owned by edges are found too, in tree-walk order.
        editor.getDiagram().eAllContents().forEachRemaining(o -> {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        });
        return found;
    }

    /** The first shape showing a model element of the type. */
    STAMPShape shapeOf(Class<?> model) {
        // When no shape shows an element of the type, get on the empty Optional throws
        // NoSuchElementException and the test fails.
        return all(STAMPShape.class).stream().filter(s -> DiagramElementUtil.isModelElementOf(s, model)).findFirst().get();
    }

    /** Selects the diagram elements in the editor and returns the editor's selection. */
    Selection select(DiagramElement... elements) throws Exception {
        // The view's selection is changed on the event dispatch thread. Clearing it first makes
        // the selection exactly the given elements; with no arguments it stays empty.
        AppTestSupport.onEdt(() -> {
            view.clearSelection();
            for (DiagramElement element : elements) {
                view.addSelection(element);
            }
        });
        return editor.getSelection();
    }

    /** Whether the Edit menu shows the item enabled for the diagram elements selected. */
    boolean enabled(String item, DiagramElement... selected) throws Exception {
        select(selected);
        return app.isEnabled(item);
    }

    /** Selects the diagram elements and clicks the Edit menu's item if it is enabled; returns whether it was. */
    boolean run(String item, DiagramElement... selected) throws Exception {
        select(selected);
        return app.run(item);
    }

    /** The main window's structure tree (the project tree). */
    static JTree structureTree() {
        // Reaches the tree through the main window's tree view, cast to TreeScrollView, and then
        // through its scroll pane's viewport.
        return (JTree) ((TreeScrollView) AppContext.instance.getMainWindow().getTreeView()).getScrollPane().getViewport().getView();
    }

    /**
     * Looks only at the owner's direct children, keeping the model elements of the given type that
     * STAMPLabel children show; children of other kinds, and labels showing other types, are
     * skipped.
     */
    static <T> List<T> labelsOf(DiagramElement owner, Class<T> model) {
        List<T> found = new ArrayList<>();
        for (DiagramElement child : owner.getOwnedElements()) {
            EObject element = DiagramElementUtil.getModelElement(child);
            if (child instanceof STAMPLabel && model.isInstance(element)) {
                found.add(model.cast(element));
            }
        }
        return found;
    }

}
