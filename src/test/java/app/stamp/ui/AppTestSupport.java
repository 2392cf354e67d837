package app.stamp.ui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.Launcher;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;

/**
 * Starts the program as the user does (the launcher's new project in its main window) and drives
 * it through the launcher's wiring: a double click on a step of the analysis procedure view, the
 * menu runner's handlers on the active part's selection.
 */
class AppTestSupport {

    Launcher launcher;
    STPAAnalysis analysis;

    AppTestSupport() throws Exception {
        onEdt(() -> {
            launcher = new Launcher();
            launcher.open();
        });
        analysis = StampModels.findAnalysis(launcher.getProject());
    }

    /** The procedure view's tree. */
    JTree tree() {
        return (JTree) ((TreeScrollView) launcher.getProcedureView().getContentView()).getScrollPane()
                .getViewport().getView();
    }

    /** The row of the procedure view whose step has the given title, or -1. */
    int row(String title) {
        JTree tree = tree();
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (title.equals(String.valueOf(((DefaultMutableTreeNode) node).getUserObject()))) {
                return i;
            }
        }
        return -1;
    }

    /** Double-clicks the procedure view's step with the given title and waits for its command. */
    void openStep(String title) throws Exception {
        onEdt(() -> {
            JTree tree = tree();
            Rectangle bounds = tree.getRowBounds(row(title));
            int x = bounds.x + 2;
            int y = bounds.y + bounds.height / 2;
            long when = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, when, 0, x, y, 2, false, MouseEvent.BUTTON1));
            }
        });
        flush();
    }

    /** The editor that the last open or create command made current. */
    EditorPane editor() {
        return AppContext.instance.getCurrentEditor();
    }

    /** Whether the handler's @Evaluate enables it for the selection. */
    boolean isEnabled(Class<?> handlerClass, Selection selection) {
        return launcher.getMenus().isEnabled(launcher.getMenus().getHandler(handlerClass), selection);
    }

    /** Runs the handler (@Evaluate, then @Execute) on the selection as its menu item does. */
    boolean run(Class<?> handlerClass, Selection selection, String... parameters) throws Exception {
        Object handler = launcher.getMenus().getHandler(handlerClass);
        boolean[] ran = new boolean[1];
        onEdt(() -> ran[0] = parameters.length == 0 ? launcher.getMenus().run(handler, selection)
                : launcher.getMenus().run(handler, selection, Arrays.asList(parameters)));
        flush();
        return ran[0];
    }

    static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Lets the queued jobs and their follow-up work run. */
    static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                SwingUtilities.invokeAndWait(() -> {
                });
            }
            Thread.sleep(20);
        }
    }
}
