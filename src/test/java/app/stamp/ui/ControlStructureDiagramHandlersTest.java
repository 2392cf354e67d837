package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The control structure diagram's menu handlers, run through the menu runner on the editor's
 * selection of a diagram drawn with the editor's tools.
 */
class ControlStructureDiagramHandlersTest {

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

    @Test
    void addsAControlActionToAControlLinkAndAFeedbackToAFeedbackLink() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        STAMPEdge feedback = link("FeedbackLink", process, controller);

        assertFalse(app.isEnabled(AddFeedbackHandler.class, select(control)));
        assertTrue(app.run(AddControlActionHandler.class, select(control)));
        ControlLink controlLink = DiagramElementUtil.getModelElementAs(control, ControlLink.class);
        ControlAction action = labelsOf(control, ControlAction.class).get(0);
        assertEquals(List.of(action), controlLink.getSignals());

        assertFalse(app.isEnabled(AddControlActionHandler.class, select(feedback)));
        assertTrue(app.run(AddFeedbackHandler.class, select(feedback)));
        FeedbackLink feedbackLink = DiagramElementUtil.getModelElementAs(feedback, FeedbackLink.class);
        Feedback fb = labelsOf(feedback, Feedback.class).get(0);
        assertEquals(List.of(fb), feedbackLink.getSignals());
    }

    /** The check mark of the single-shape item in the editor's popup menu for the selection. */
    boolean checkMark(Selection selection) throws Exception {
        boolean[] checked = new boolean[1];
        AppTestSupport.onEdt(() -> {
            for (java.awt.Component item : app.launcher.getMenus()
                    .createPopupMenu(editor.getPartClass(), editor, selection).getComponents()) {
                if (item instanceof JCheckBoxMenuItem) {
                    checked[0] = ((JCheckBoxMenuItem) item).isSelected();
                }
            }
        });
        return checked[0];
    }

    @Test
    void showsAndHidesTheProcessModelCompartmentOfOneShapeAndOfSeveral() throws Exception {
        STAMPComponentShape a = component(100, 100);
        STAMPComponentShape b = component(400, 100);
        Component componentA = DiagramElementUtil.getModelElementAs(a, Component.class);

        assertFalse(checkMark(select(a)));
        assertTrue(app.run(ProcessModelCompartmentHandler.class, select(a)));
        ProcessModel model = componentA.getProcessModel();
        assertSame(model, a.getCompartments().get(0).getModelElements().get(0));
        assertTrue(checkMark(select(a)));
        assertFalse(app.isEnabled(ProcessModelCompartmentHandler.class, select(a, b)));
        assertTrue(app.run(ProcessModelCompartmentHandler.class, select(a)));
        assertTrue(a.getCompartments().isEmpty());
        assertSame(model, componentA.getProcessModel());

        assertFalse(app.isEnabled(PluralProcessModelCompartmentHandler.class, select(a)));
        assertTrue(app.run(PluralProcessModelCompartmentHandler.class, select(a, b), "on"));
        assertEquals(1, a.getCompartments().size());
        assertSame(DiagramElementUtil.getModelElementAs(b, Component.class).getProcessModel(),
                b.getCompartments().get(0).getModelElements().get(0));
        assertTrue(app.run(PluralProcessModelCompartmentHandler.class, select(a, b), "off"));
        assertTrue(a.getCompartments().isEmpty() && b.getCompartments().isEmpty());
    }

    @Test
    void addsAProcessVariableAndAValueThenDeletesTheProcessModel() throws Exception {
        STAMPComponentShape shape = component(100, 100);
        Component component = DiagramElementUtil.getModelElementAs(shape, Component.class);
        assertFalse(app.isEnabled(AddProcessVariableHandler.class, select(shape)));
        app.run(ProcessModelCompartmentHandler.class, select(shape));
        STAMPCompartment compartment = shape.getCompartments().get(0);

        assertTrue(app.run(AddProcessVariableHandler.class, select(shape)));
        ProcessVariable variable = (ProcessVariable) component.getProcessModel().eContents().get(0);
        STAMPLabel variableLabel = (STAMPLabel) compartment.getOwnedElements().get(0);
        assertSame(variable, DiagramElementUtil.getModelElement(variableLabel));

        assertTrue(app.run(AddProcessValueHandler.class, select(variableLabel)));
        assertEquals(1, variable.getProcessValues().size());

        assertTrue(app.run(DeleteProcessModelHandler.class, select(shape)));
        assertNull(component.getProcessModel());
        assertTrue(shape.getCompartments().isEmpty());
    }
}
