/*
 * Checks the property tabs shown for the selection on a drawn control structure diagram by editing
 * through the Swing components, as a user would, and then reading the model. tab changes the
 * selection only when the view's selection differs, then picks the tab by title in the first
 * DiagramBehavior found under the frame. enter finds a field by the label that comes before it in
 * the component order and commits the text. treeMenu drives the popup menu of the process model
 * tree. Each test first draws shapes and links with the base class's helpers, so the tabs have
 * model elements to show.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.junit.jupiter.api.Test;

/**
 * The property tabs the launcher's Properties panel shows for the element selected on a drawn
 * control structure diagram, edited as the user does.
 */
class DiagramPropertyTabsTest extends ControlStructureDiagramTestBase {

    /** Selects the element (none: the diagram) and shows the tab with the title; returns it. */
    Container tab(String title, DiagramElement... selected) throws Exception {
        // Arrays.equals compares the arrays element by element, and select runs only when they
        // differ. With no arguments and an empty selection nothing changes; otherwise the
        // selection is cleared and the diagram's own tabs show.
        if (!Arrays.equals(selected, view.getSelectedElements())) {
            select(selected);
        }
        AppTestSupport.flush();
        JTabbedPane tabs = AppTestSupport.first(app.frame, DiagramBehavior.class);
        // The tab is switched on the event dispatch thread; the returned container is the content
        // of the tab that is selected afterwards.
        AppTestSupport.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
        return (Container) tabs.getSelectedComponent();
    }

    /** Types the text into the field that follows the label and leaves it (Enter, then focus lost). */
    void enter(Container tab, String label, String text) throws Exception {
        List<Component> all = AppTestSupport.all(tab, Component.class);
        int at = -1;
        // The loop keeps the last label with the text, not the first. When none matches, at stays
        // -1 and the search below starts at the first component.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof JLabel && label.equals(((JLabel) all.get(i)).getText())) {
                at = i;
            }
        }
        // The first text component after the label is taken as its field; the components after
        // that one are never touched.
        for (Component next : all.subList(at + 1, all.size())) {
            if (next instanceof JTextComponent) {
                AppTestSupport.onEdt(() -> {
                    ((JTextComponent) next).setText(text);
                    // Only a JTextField gets an action event, which stands for Enter; after it
                    // every focus listener gets focusLost. A field that commits on either event is
                    // therefore covered.
                    if (next instanceof JTextField) {
                        ((JTextField) next).postActionEvent();
                    }
                    for (FocusListener listener : next.getFocusListeners()) {
                        listener.focusLost(new FocusEvent(next, FocusEvent.FOCUS_LOST));
                    }
                });
                AppTestSupport.flush();
                return;
            }
        }
        // Reached only when no text component follows the label.
        throw new AssertionError("no field after " + label);
    }

    /** Right-clicks the tree's row and presses the item of the popup menu that opens. */
    void treeMenu(DiagramElement shape, int row, String item) throws Exception {
        // Opening the process model tab also selects the shape; the first tree in that tab is
        // used.
        JTree tree = AppTestSupport.all(tab(UiMessages.projectview_process_model_tab_title, shape), JTree.class).get(0);
        AppTestSupport.onEdt(() -> {
            // getRowCount is read again on every pass, so rows that appear after an expansion are
            // expanded too. Row numbers therefore refer to the fully expanded tree.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            Rectangle r = tree.getRowBounds(row);
            tree.setSelectionRow(row);
            // A right-button click with popupTrigger true, five pixels inside the row's bounds,
            // and a click count of 1.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            // The popup is taken as the first element of the menu selection path; the cast fails
            // when no popup menu opened.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (Component c : menu.getComponents()) {
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                }
            }
            menu.setVisible(false);
        });
        AppTestSupport.flush();
    }

    @Test
    void aComponentsTabsEditItsNameResponsibilityDescriptionAndProcessModel() throws Exception {
        STAMPComponentShape shape = component(100, 100);
        net.dalvavo.stpa.stamp.Component component = DiagramElementUtil.getModelElementAs(shape, net.dalvavo.stpa.stamp.Component.class);
        Container base = tab(UiMessages.projectview_base_tab_title, shape);
        enter(base, UiMessages.projectview_base_tab_name_label, "Controller");
        enter(base, UiMessages.projectview_base_tab_responsibility_label, "keeps the speed");
        assertEquals("Controller", component.getName());
        assertEquals("keeps the speed", component.eGet(STAMPPackage.Literals.COMPONENT__RESPONSIBILITY));
        // The description field sits in a tab whose title is the description label's own message,
        // so the same text is used both to pick the tab and to find the field.
        enter(tab(UiMessages.projectview_base_tab_description_label, shape),
                UiMessages.projectview_base_tab_description_label, "the cruise control");
        assertEquals("the cruise control", component.getDescription());

        Container processModel = tab(UiMessages.projectview_process_model_tab_title, shape);
        AppTestSupport.click(processModel, UiMessages.stamp_process_model_tab_create_process_model_label);
        ProcessModel model = component.getProcessModel();
        // In the expanded tree, row 0 is the process model, row 1 the new variable and row 2 its
        // value. The deletes go from the bottom up: the value, then the variable, then the model.
        treeMenu(shape, 0, UiMessages.stamp_process_model_tab_add_variable_label);
        ProcessVariable variable = (ProcessVariable) model.eContents().get(0);
        treeMenu(shape, 1, UiMessages.stamp_process_model_tab_add_value_label);
        assertEquals(1, variable.getProcessValues().size());
        treeMenu(shape, 2, UiMessages.stamp_process_model_tab_delete_value_label);
        assertTrue(variable.getProcessValues().isEmpty());
        treeMenu(shape, 1, UiMessages.stamp_process_model_tab_delete_variable_label);
        assertTrue(model.eContents().isEmpty());
        treeMenu(shape, 0, UiMessages.stamp_process_model_tab_delete_process_model_label);
        assertNull(component.getProcessModel());
    }

    @Test
    void aLinksTabsShowItsEndsAndAddAndDeleteItsSignals() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        // Only the controller is named, so "C" in the feedback link's base tab can only come from
        // the link's end.
        DiagramElementUtil.getModelElementAs(controller, net.dalvavo.stpa.stamp.Component.class).eSet(STAMPPackage.Literals.NAMED_ELEMENT__NAME, "C");
        STAMPEdge control = link("ControlLink", controller, process);
        // The second link's offset is 40, so it does not overlap the control link drawn at 20.
        STAMPEdge feedback = link("FeedbackLink", process, controller);
        ControlLink controlLink = DiagramElementUtil.getModelElementAs(control, ControlLink.class);

        List<String> ends = new ArrayList<>();
        AppTestSupport.all(tab(UiMessages.projectview_base_tab_title, feedback), JLabel.class).forEach(l -> ends.add(l.getText()));
        assertTrue(ends.contains("C"), ends.toString());

        Container actions = tab(UiMessages.projectview_control_action_tab_title, control);
        AppTestSupport.click(actions, UiMessages.projectview_add_button_label);
        assertInstanceOf(ControlAction.class, controlLink.getSignals().get(0));
        // The tab is fetched again for each step instead of reusing the container, so the table
        // and the button always come from the tab that is currently shown.
        JTable table = AppTestSupport.all(tab(UiMessages.projectview_control_action_tab_title, control), JTable.class).get(0);
        AppTestSupport.onEdt(() -> table.setRowSelectionInterval(0, 0));
        AppTestSupport.click(tab(UiMessages.projectview_control_action_tab_title, control), UiMessages.projectview_delete_button_label);
        assertTrue(controlLink.getSignals().isEmpty());

        // The feedback tab's add button creates a Feedback signal on the FeedbackLink, as the
        // control action tab creates a ControlAction.
        AppTestSupport.click(tab(UiMessages.projectview_feedback_tab_title, feedback), UiMessages.projectview_add_button_label);
        assertInstanceOf(Feedback.class,
                DiagramElementUtil.getModelElementAs(feedback, FeedbackLink.class).getSignals().get(0));
    }

    @Test
    void theSignalTablesOfTabsNoLongerShownLetGoOfTheModel() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        // Each tab call changes the selection. The link's table stops being shown when the
        // controller is selected, and the controller's table stops being shown when run selects
        // the link again.
        JTable linkActions = AppTestSupport.all(tab(UiMessages.projectview_control_action_tab_title, control), JTable.class).get(0);
        JTable componentActions = AppTestSupport.all(tab(UiMessages.projectview_control_action_tab_title, controller), JTable.class).get(0);
        run("Add control action", control);
        assertEquals(1, DiagramElementUtil.getModelElementAs(control, ControlLink.class).getSignals().size());
        // The link now has one signal, yet neither earlier table shows a row.
        assertEquals(0, linkActions.getRowCount());
        assertEquals(0, componentActions.getRowCount());
    }

    @Test
    void aSignalsANotesAndTheDiagramsTabsEditThem() throws Exception {
        STAMPComponentShape controller = component(100, 100);
        STAMPComponentShape process = component(100, 300);
        STAMPEdge control = link("ControlLink", controller, process);
        run("Add control action", control);
        // The added control action is shown by a label that is the edge's first owned element; the
        // signal is read through it.
        STAMPLabel label = (STAMPLabel) control.getOwnedElements().get(0);
        Signal signal = DiagramElementUtil.getModelElementAs(label, Signal.class);
        Container base = tab(UiMessages.projectview_base_tab_title, label);
        enter(base, UiMessages.projectview_base_tab_name_label, "accelerate");
        enter(base, UiMessages.projectview_base_tab_providing_condition_label, "too slow");
        assertEquals("accelerate", signal.getName());
        assertEquals("too slow", signal.eGet(STAMPPackage.Literals.SIGNAL__PROVIDING_CONDITION));

        // The element returned by click is not used; the note's shape is found by its model type
        // instead.
        click("Note", DiagramElement.class, 400, 100);
        STAMPShape note = shapeOf(Note.class);
        enter(tab(UiMessages.projectview_base_tab_title, note), UiMessages.projectview_base_tab_text_label, "check");
        assertEquals("check", DiagramElementUtil.getModelElementAs(note, Note.class).getDescription());

        // With no elements given, the diagram itself is selected, so this base tab edits the
        // diagram's name.
        enter(tab(UiMessages.projectview_base_tab_title), UiMessages.projectview_base_tab_name_label, "Cruise");
        assertEquals("Cruise", editor.getDiagram().getName());
    }
}
