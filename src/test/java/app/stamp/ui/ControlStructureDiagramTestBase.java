package app.stamp.ui;

import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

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
 * tools; selects on its view as a click does.
 */
abstract class ControlStructureDiagramTestBase {

    AppTestSupport app;
    DiagramEditor editor;
    DiagramView view;

    @BeforeEach
    void openDiagram() throws Exception {
        app = new AppTestSupport();
        app.openStep(UiMessages.AnalysisProcedureView_control_structure_title);
        editor = (DiagramEditor) app.editor();
        view = editor.getDiagramView();
    }

    /** Presses the tool button, then presses at one point and releases at another on the canvas. */
    void draw(String tool, double x1, double y1, double x2, double y2) throws Exception {
        AppTestSupport.onEdt(() -> {
            for (AbstractButton button : editor.getToolButtons()) {
                if (tool.equals(button.getText())) {
                    button.doClick();
                }
            }
            java.awt.Component canvas = view.getCanvas();
            long when = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_DOWN_MASK,
                    (int) x1, (int) y1, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when, MouseEvent.BUTTON1_DOWN_MASK,
                    (int) x2, (int) y2, 0, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, (int) x2, (int) y2, 1, false,
                    MouseEvent.BUTTON1));
        });
        AppTestSupport.flush();
    }

    /** Draws a component at the point and returns its shape. */
    STAMPComponentShape component(int x, int y) throws Exception {
        List<STAMPComponentShape> before = all(STAMPComponentShape.class);
        draw("Component", x, y, x, y);
        List<STAMPComponentShape> after = all(STAMPComponentShape.class);
        after.removeAll(before);
        return after.get(0);
    }

    /** Draws a link with the tool from one shape to the other. */
    STAMPEdge link(String tool, DiagramElement from, DiagramElement to) throws Exception {
        List<STAMPEdge> before = all(STAMPEdge.class);
        Rectangle2D a = view.getElementBounds(from);
        Rectangle2D b = view.getElementBounds(to);
        // pressed beside the middle, off the edges already drawn through it
        draw(tool, a.getX() + 20, a.getCenterY(), b.getX() + 20, b.getCenterY());
        List<STAMPEdge> after = all(STAMPEdge.class);
        after.removeAll(before);
        return after.get(0);
    }

    <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        editor.getDiagram().eAllContents().forEachRemaining(o -> {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        });
        return found;
    }

    /** The first shape showing a model element of the type. */
    STAMPShape shapeOf(Class<?> model) {
        return all(STAMPShape.class).stream().filter(s -> DiagramElementUtil.isModelElementOf(s, model)).findFirst().get();
    }

    /** Selects the diagram elements in the editor and returns the editor's selection. */
    Selection select(DiagramElement... elements) throws Exception {
        AppTestSupport.onEdt(() -> {
            view.clearSelection();
            for (DiagramElement element : elements) {
                view.addSelection(element);
            }
        });
        return editor.getSelection();
    }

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
