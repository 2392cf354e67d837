package app.stamp.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.Launcher;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.notation.STAMPTable;
import net.dalvavo.ui.provider.ITableEditorFactory;

/**
 * Opens a table the way the host does (the table's editor factory makes the editor, which
 * becomes the current editor) in a new launcher's project, and runs menu handlers through the
 * launcher's menu runner with the editor's selection.
 */
class TableTestSupport {

    final Launcher launcher = new Launcher();
    final STPAAnalysis analysis = StampModels.findAnalysis(launcher.getProject());
    EditorPane editor;
    AbstractTableView view;
    JTable table;

    /** Adds the table to the project, bound to the analysis, and opens it. */
    void open(Diagram diagram, ITableEditorFactory factory) throws Exception {
        onEdt(() -> {
            launcher.getProject().eResource().getContents().add(diagram);
            ((STAMPTable) diagram).setStpaAnalysis(analysis);
            editor = factory.createEditor(diagram, null);
            AppContext.instance.setCurrentEditor(editor);
            launcher.getMenus().setActivePart(editor.getPartClass(), editor, editor::getSelection);
        });
        view = (AbstractTableView) editor.getView();
        table = (JTable) view.getViewer().getComponent();
    }

    /** Selects one cell, as a click on it does. */
    void select(int row, int column) throws Exception {
        onEdt(() -> table.changeSelection(row, column, false, false));
    }

    /** Clears the selection. */
    void selectNothing() throws Exception {
        onEdt(() -> table.clearSelection());
    }

    /** Types a value into a cell. */
    void type(int row, int column, Object value) throws Exception {
        onEdt(() -> table.setValueAt(value, row, column));
        flush();
    }

    /** Whether the handler's @Evaluate enables it for the editor's current selection. */
    boolean isEnabled(Class<?> handlerClass) {
        Object handler = launcher.getMenus().getHandler(handlerClass);
        Selection selection = editor.getSelection();
        return launcher.getMenus().isEnabled(handler, selection);
    }

    /** Runs the handler (@Evaluate, then @Execute) as its menu item does, and waits for its job. */
    boolean run(Class<?> handlerClass) throws Exception {
        Object handler = launcher.getMenus().getHandler(handlerClass);
        Selection selection = editor.getSelection();
        boolean[] ran = new boolean[1];
        onEdt(() -> ran[0] = launcher.getMenus().run(handler, selection));
        flush();
        return ran[0];
    }

    Object cell(int row, int column) {
        return table.getValueAt(row, column);
    }

    static void onEdt(Runnable runnable) throws InvocationTargetException, InterruptedException {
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
