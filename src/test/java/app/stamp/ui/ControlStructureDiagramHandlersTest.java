package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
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
 * The control structure diagram's menu handlers, run through the menu runner on the editor's
 * selection of a diagram drawn with the editor's tools.
 */
class ControlStructureDiagramHandlersTest extends ControlStructureDiagramTestBase {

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
        // the same through the connector tool the editor offers for the selected link
        select(control);
        AppTestSupport.onEdt(() -> editor.getToolButtons().stream()
                .filter(b -> "AddControlActionCommand".equals(b.getText())).findFirst().get().doClick());
        AppTestSupport.flush();
        assertEquals(labelsOf(control, ControlAction.class), controlLink.getSignals());
        assertEquals(2, controlLink.getSignals().size());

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
        // clicked on the canvas: the variable's label (listed above its value's), then the compartment's free area
        app.tool("Select");
        Rectangle2D bounds = view.getElementBounds(variableLabel);
        app.drag((int) bounds.getCenterX(), (int) bounds.getCenterY(), (int) bounds.getCenterX(), (int) bounds.getCenterY());
        assertTrue(app.run(AddProcessValueHandler.class, editor.getSelection()));
        assertEquals(2, variable.getProcessValues().size());
        bounds = view.getElementBounds(compartment);
        app.drag((int) bounds.getMaxX() - 5, (int) bounds.getMaxY() - 5, (int) bounds.getMaxX() - 5, (int) bounds.getMaxY() - 5);
        assertSame(compartment, view.getSelectedElements()[0]);
        assertTrue(app.isEnabled(AddProcessVariableHandler.class, editor.getSelection()));

        assertTrue(app.run(DeleteProcessModelHandler.class, select(shape)));
        assertNull(component.getProcessModel());
        assertTrue(shape.getCompartments().isEmpty());
    }

    /** The item of the main window's Edit menu, opened on the editor's selection. */
    JMenuItem editItem(String label) throws Exception {
        JMenuItem[] found = new JMenuItem[1];
        AppTestSupport.onEdt(() -> {
            JMenuBar bar = app.launcher.getFrame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                if ("Edit".equals(menu.getText())) {
                    menu.setSelected(true);
                    for (java.awt.Component item : menu.getMenuComponents()) {
                        if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) {
                            found[0] = (JMenuItem) item;
                        }
                    }
                    menu.setSelected(false);
                }
            }
        });
        return found[0];
    }

    boolean editEnabled(String label, DiagramElement... selected) throws Exception {
        select(selected);
        return editItem(label).isEnabled();
    }

    @Test
    void theEditMenuRunsTheHostCommandsByThePluginsRules() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        app.run(AddControlActionHandler.class, select(control));
        STAMPLabel label = (STAMPLabel) control.getOwnedElements().get(0);

        click("LinkEnd", DiagramElement.class, 400, 100);
        click("Note", DiagramElement.class, 400, 300);
        STAMPShape linkEnd = shapeOf(LinkEnd.class);
        STAMPShape note = shapeOf(Note.class);
        assertFalse(editEnabled("Delete from diagram", label));
        assertFalse(editEnabled("Delete from diagram", linkEnd));
        assertFalse(editEnabled("Delete from diagram", note));
        assertTrue(editEnabled("Set font...", label));
        assertTrue(editEnabled("Set font...", note));
        assertFalse(editEnabled("Copy", label));
        assertFalse(editEnabled("Bring to front", control));
        assertFalse(editEnabled("Set font...", control));
        assertTrue(editEnabled("Set font...", controller));
        assertFalse(editEnabled("Copy style", controller));

        assertTrue(editEnabled("Bring to front", controller));
        AppTestSupport.onEdt(editItem("Bring to front")::doClick);
        assertSame(controller, editor.getDiagram().getOwnedElements().get(editor.getDiagram().getOwnedElements().size() - 1));

        assertFalse(editEnabled("Show in structure tree", controller));
        assertTrue(editEnabled("Show in structure tree"));
        AppTestSupport.onEdt(editItem("Show in structure tree")::doClick);
        JTree structure = (JTree) ((TreeScrollView) AppContext.instance.getMainWindow().getTreeView()).getScrollPane()
                .getViewport().getView();
        assertSame(DiagramElementUtil.getModelElement(editor.getDiagram()),
                ((DefaultMutableTreeNode) structure.getSelectionPath().getLastPathComponent()).getUserObject());

        assertTrue(editEnabled("Copy", controller));
        AppTestSupport.onEdt(editItem("Copy")::doClick);
        assertTrue(editEnabled("Paste", controller));
        AppTestSupport.onEdt(editItem("Paste")::doClick);
        assertEquals(3, all(STAMPComponentShape.class).size());

        assertTrue(editEnabled("Delete from diagram", controller));
        AppTestSupport.onEdt(editItem("Delete from diagram")::doClick);
        assertFalse(all(STAMPComponentShape.class).contains(controller));
        assertFalse(all(STAMPEdge.class).contains(control));
        assertTrue(DiagramElementUtil.getModelElementAs(controller, Component.class).eContainer() != null);
    }
}
