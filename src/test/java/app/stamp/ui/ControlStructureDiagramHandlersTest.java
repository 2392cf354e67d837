/*
 * Exercises the control structure diagram's Edit menu handlers on shapes and links drawn with the
 * editor's tools. Each test selects diagram elements, then asks whether a named item is enabled or
 * runs it, and asserts what changed in both the STAMP model and the notation. The two-string forms
 * of app.run and app.isEnabled name an item and a choice under it; they are used where several
 * shapes are selected.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.junit.jupiter.api.Test;

/**
 * The control structure diagram's menu handlers, run through the Edit menu's items on the editor's
 * selection of a diagram drawn with the editor's tools.
 */
class ControlStructureDiagramHandlersTest extends ControlStructureDiagramTestBase {

    @Test
    void addsAControlActionToAControlLinkAndAFeedbackToAFeedbackLink() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        STAMPEdge feedback = link("FeedbackLink", process, controller);

        // A feedback cannot be added to a control link; the check for the reverse case follows
        // below.
        assertFalse(enabled("Add feedback", control));
        assertTrue(run("Add control action", control));
        ControlLink controlLink = DiagramElementUtil.getModelElementAs(control, ControlLink.class);
        // labelsOf gives the models of the link's labels of that type, and their order must match
        // the link's signal list.
        ControlAction action = labelsOf(control, ControlAction.class).get(0);
        assertEquals(List.of(action), controlLink.getSignals());
        // the same through the connector tool the editor offers for the selected link
        select(control);
        app.tool("AddControlActionCommand");
        assertEquals(labelsOf(control, ControlAction.class), controlLink.getSignals());
        assertEquals(2, controlLink.getSignals().size());

        assertFalse(enabled("Add control action", feedback));
        assertTrue(run("Add feedback", feedback));
        FeedbackLink feedbackLink = DiagramElementUtil.getModelElementAs(feedback, FeedbackLink.class);
        Feedback fb = labelsOf(feedback, Feedback.class).get(0);
        assertEquals(List.of(fb), feedbackLink.getSignals());
    }

    /** The check mark of the single-shape item in the Edit menu for the selection. */
    boolean checkMark(DiagramElement... selected) throws Exception {
        select(selected);
        // The item is read as a check item, so isSelected tells whether the single selected shape
        // shows its process model.
        return app.editItem("Show process model").isSelected();
    }

    @Test
    void showsAndHidesTheProcessModelCompartmentOfOneShapeAndOfSeveral() throws Exception {
        STAMPComponentShape a = component(100, 100);
        STAMPComponentShape b = component(400, 100);
        Component componentA = DiagramElementUtil.getModelElementAs(a, Component.class);

        assertFalse(checkMark(a));
        assertTrue(run("Show process model", a));
        ProcessModel model = componentA.getProcessModel();
        // Showing the model adds a compartment that refers to the component's own process model.
        assertSame(model, a.getCompartments().get(0).getModelElements().get(0));
        assertTrue(checkMark(a));
        assertFalse(enabled("Show process model", a, b));
        // Running the item again hides the model: the compartment is removed, but the process
        // model stays in the component.
        assertTrue(run("Show process model", a));
        assertTrue(a.getCompartments().isEmpty());
        assertSame(model, componentA.getProcessModel());

        select(a);
        // With one shape selected, the Show choice is disabled; with both selected, it adds a
        // compartment to each shape and Hide removes both again.
        assertFalse(app.isEnabled("Show process model", "Show"));
        select(a, b);
        assertTrue(app.run("Show process model", "Show"));
        assertEquals(1, a.getCompartments().size());
        assertSame(DiagramElementUtil.getModelElementAs(b, Component.class).getProcessModel(),
                b.getCompartments().get(0).getModelElements().get(0));
        assertTrue(app.run("Show process model", "Hide"));
        assertTrue(a.getCompartments().isEmpty() && b.getCompartments().isEmpty());
    }

    @Test
    void addsAProcessVariableAndAValueThenDeletesTheProcessModel() throws Exception {
        STAMPComponentShape shape = component(100, 100);
        Component component = DiagramElementUtil.getModelElementAs(shape, Component.class);
        // A variable cannot be added until the process model is shown.
        assertFalse(enabled("Add process variable", shape));
        // This runs on the editor's current selection, with no elements passed.
        app.run("Show process model");
        STAMPCompartment compartment = shape.getCompartments().get(0);

        assertTrue(run("Add process variable", shape));
        // The new variable is the process model's first content, and its label is the
        // compartment's first owned element.
        ProcessVariable variable = (ProcessVariable) component.getProcessModel().eContents().get(0);
        STAMPLabel variableLabel = (STAMPLabel) compartment.getOwnedElements().get(0);
        assertSame(variable, DiagramElementUtil.getModelElement(variableLabel));

        assertTrue(run("Add process value", variableLabel));
        assertEquals(1, variable.getProcessValues().size());
        // clicked on the canvas: the variable's label (listed above its value's), then the compartment's free area
        app.tool("Select");
        Rectangle2D bounds = view.getElementBounds(variableLabel);
        // The click at the label's centre selects it, so the next app.run applies to this
        // variable.
        app.drag((int) bounds.getCenterX(), (int) bounds.getCenterY(), (int) bounds.getCenterX(), (int) bounds.getCenterY());
        assertTrue(app.run("Add process value"));
        assertEquals(2, variable.getProcessValues().size());
        bounds = view.getElementBounds(compartment);
        // A point 5 pixels inside the compartment's bottom-right corner is clear of its labels, so
        // the compartment itself is selected.
        app.drag((int) bounds.getMaxX() - 5, (int) bounds.getMaxY() - 5, (int) bounds.getMaxX() - 5, (int) bounds.getMaxY() - 5);
        assertSame(compartment, view.getSelectedElements()[0]);
        assertTrue(app.isEnabled("Add process variable"));

        // Deleting removes the process model from the component and removes its compartment from
        // the shape.
        assertTrue(run("Delete process model", shape));
        assertNull(component.getProcessModel());
        assertTrue(shape.getCompartments().isEmpty());
    }

    @Test
    void theEditMenuRunsTheHostCommandsByThePluginsRules() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        run("Add control action", control);
        STAMPLabel label = (STAMPLabel) control.getOwnedElements().get(0);

        click("LinkEnd", DiagramElement.class, 400, 100);
        click("Note", DiagramElement.class, 400, 300);
        STAMPShape linkEnd = shapeOf(LinkEnd.class);
        STAMPShape note = shapeOf(Note.class);
        // Delete from diagram is disabled for a link's label, a link end and a note, while labels
        // and notes may still have their font set.
        assertFalse(enabled("Delete from diagram", label));
        assertFalse(enabled("Delete from diagram", linkEnd));
        assertFalse(enabled("Delete from diagram", note));
        assertTrue(enabled("Set font...", label));
        assertTrue(enabled("Set font...", note));
        assertFalse(enabled("Copy", label));
        assertFalse(enabled("Bring to front", control));
        assertFalse(enabled("Set font...", control));
        assertTrue(enabled("Set font...", controller));
        assertFalse(enabled("Copy style", controller));

        // Bring to front moves the controller to the end of the diagram's owned elements.
        assertTrue(run("Bring to front", controller));
        assertSame(controller, editor.getDiagram().getOwnedElements().get(editor.getDiagram().getOwnedElements().size() - 1));

        assertFalse(enabled("Show in structure tree", controller));
        // Run with nothing passed, the item selects the tree node whose user object is the
        // diagram's model element.
        assertTrue(run("Show in structure tree"));
        assertSame(DiagramElementUtil.getModelElement(editor.getDiagram()),
                ((DefaultMutableTreeNode) structureTree().getSelectionPath().getLastPathComponent()).getUserObject());

        assertTrue(run("Copy", controller));
        // The paste adds one component shape to the two already there.
        assertTrue(run("Paste", controller));
        assertEquals(3, all(STAMPComponentShape.class).size());

        // Deleting the controller's shape also removes the link attached to it, yet the component
        // keeps its container in the model.
        assertTrue(run("Delete from diagram", controller));
        assertFalse(all(STAMPComponentShape.class).contains(controller));
        assertFalse(all(STAMPEdge.class).contains(control));
        assertEquals(0, DiagramElementUtil.incomingEdges(process).count(), "the removed link is no longer the process's");
        assertTrue(DiagramElementUtil.getModelElementAs(controller, Component.class).eContainer() != null);
    }
}
