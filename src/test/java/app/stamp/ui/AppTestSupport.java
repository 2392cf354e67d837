/*
 * Drives the real Swing program from a test thread. Every touch of a component goes through onEdt,
 * which runs the work on the event thread and waits, and flush afterwards lets the jobs that work
 * queued run too. Commands are given as a user gives them, by synthesized mouse events and menu
 * clicks, and found by their visible texts. Modal dialogs are answered from a separate thread or
 * from a later event-thread job, so the caller is not blocked. The constructor leaves the main
 * window and the project's analysis in fields that the tests read.
 */
package app.stamp.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dalvavo.jomt.Launcher;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.swing.AbstractTableView;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.StampModels;

/**
 * Starts the program as the user does (the launcher's new project in its main window) and drives
 * it through the launcher's wiring: a double click on a step of the analysis procedure view, the
 * items of its Edit menu for the active part's selection.
 */
class AppTestSupport {

    JFrame frame;
    STPAAnalysis analysis;

    AppTestSupport() throws Exception {
        // The window is then awaited by its title, polling for up to 10 s.
        onEdt(() -> new Launcher().open());
        frame = await(JFrame.class, f -> "STAMP/STPA".equals(f.getTitle()));
        // The analysis is read from the current project's session domain, the same model the tests
        // check after each command.
        analysis = StampModels.getAnalysis(ProjectHolder.instance.getCurrentProject().session.getDomain());
    }

    /** The procedure view's tree. */
    JTree tree() {
        return first(first(frame, AnalysisProcedureView.class), JTree.class);
    }

    /** The row of the procedure view whose step has the given title, or -1. */
    int row(String title) {
        JTree tree = tree();
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            // Matches the node's user object by its string form, which is the text the default
            // tree renderer shows.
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
            // Two pixels in from the row's left edge and halfway down keeps the point inside the
            // row's bounds.
            int x = bounds.x + 2;
            int y = bounds.y + bounds.height / 2;
            long when = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                // Each event carries a click count of 2, so the sequence counts as a double click;
                // all three share one timestamp.
                tree.dispatchEvent(new MouseEvent(tree, id, when, 0, x, y, 2, false, MouseEvent.BUTTON1));
            }
        });
        flush();
    }

    /** The editor that the last open or create command made current. */
    EditorPane editor() {
        return AppContext.instance.getCurrentEditor();
    }

    /**
     * Clicks in the part (the procedure view's tree or an editor), which makes it the active part,
     * opens the main window's Edit menu and returns its item at the path of labels (submenus, then
     * an item), or null when the menu does not show it.
     */
    JMenuItem menuItem(Component part, String... path) throws Exception {
        JMenuItem[] found = new JMenuItem[1];
        onEdt(() -> {
            // A press and release at the part's corner makes it the active part before the menu is
            // read.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                part.dispatchEvent(new MouseEvent(part, id, System.currentTimeMillis(), 0, 0, 0, 1, false, MouseEvent.BUTTON1));
            }
            JMenu menu = menu("Edit");
            // Selecting and then deselecting the menu fires its menu listeners, so items that are
            // built or enabled on selection reflect the active part.
            menu.setSelected(true);
            menu.setSelected(false);
            for (int i = 0; i < path.length && menu != null; i++) {
                found[0] = null;
                for (Component c : menu.getMenuComponents()) {
                    if (c instanceof JMenuItem && path[i].equals(((JMenuItem) c).getText())
                            && (c instanceof JMenu) == (i < path.length - 1)) {
                        found[0] = (JMenuItem) c;
                    }
                }
                // found is reset at each level, so a label that is not found leaves null, the next
                // menu is null, the loop ends and null is returned.
                menu = found[0] instanceof JMenu ? (JMenu) found[0] : null;
            }
        });
        return found[0];
    }

    /** The Edit menu's item at the path of labels for the current editor and its selection (see menuItem). */
    JMenuItem editItem(String... path) throws Exception {
        return menuItem(editor().getContentPane(), path);
    }

    /** Whether the Edit menu shows the item enabled for the current editor's selection. */
    boolean isEnabled(String... path) throws Exception {
        JMenuItem item = editItem(path);
        return item != null && item.isEnabled();
    }

    /** Clicks the Edit menu's item for the current editor's selection if it is enabled; returns whether it was. */
    boolean run(String... path) throws Exception {
        return click(editItem(path));
    }

    /** Clicks the create menu's item with the label for the procedure view (the analysis) if enabled; returns whether it was. */
    boolean create(String label) throws Exception {
        return click(menuItem(tree(), "Create diagram", label));
    }

    private static boolean click(JMenuItem item) throws Exception {
        // A missing item counts as disabled, so run and create return false instead of throwing.
        boolean enabled = item != null && item.isEnabled();
        if (enabled) {
            onEdt(item::doClick);
            flush();
        }
        return enabled;
    }

    /** Presses the current diagram editor's tool button with the given text. */
    void tool(String text) throws Exception {
        onEdt(() -> button(editor(), text).doClick());
        flush();
    }

    /**
     * Draws a controller at (x, 50) and a controlled component at (x, 250) with the Component
     * tool, a control link between them with the ControlLink tool and the given number of control
     * actions with the link's AddControlActionCommand; returns the link.
     */
    ControlLink drawLoop(int x, int actions) throws Exception {
        tool("Component");
        // Equal start and end points make drag a plain click at that spot.
        drag(x, 50, x, 50);
        tool("Component");
        drag(x, 250, x, 250);
        tool("ControlLink");
        // The link is drawn straight down at x + 90, from y 90 to y 290.
        drag(x + 90, 90, x + 90, 290);
        // The link just drawn is the first selected element of the diagram view.
        ControlLink link = (ControlLink) DiagramElementUtil.getModelElement(((DiagramEditor) editor()).getDiagramView().getSelectedElements()[0]);
        for (int i = 0; i < actions; i++) {
            tool("Select");
            // Clicking at (x + 90, 240), a point on the drawn link, selects it before each
            // AddControlActionCommand.
            drag(x + 90, 240, x + 90, 240);
            tool("AddControlActionCommand");
        }
        tool("Select");
        return link;
    }

    /** Makes a new hint word set with the name in the customize dialog of the Tools menu; returns it. */
    HCFHintWordSet newHintWordSet(String name) throws Exception {
        // The dialog is modal, so its menu item is clicked later on the event thread, and the
        // buttons are pressed from here while it shows.
        clickMenuLater("Tools", "Customize hint words...");
        press(UiMessages.hintword_dialog_button_new_label);
        // The name field is told apart from the dialog's other fields by its 40 columns.
        JTextField field = await(JTextField.class, f -> f.getColumns() == 40);
        onEdt(() -> field.setText(name));
        press(UiMessages.hintword_dialog_button_ok_label);
        flush();
        press(UiMessages.hintword_dialog_button_close_label);
        flush();
        // With several sets of that name, the first is returned; with none, orElseThrow throws
        // NoSuchElementException.
        return analysis.getHintWordSets().stream().filter(set -> name.equals(set.getName())).findFirst().orElseThrow();
    }

    /** Presses the primary button on the diagram canvas, drags to the second point and releases. */
    void drag(int x1, int y1, int x2, int y2) throws Exception {
        onEdt(() -> {
            Component canvas = ((DiagramEditor) editor()).getDiagramView().getCanvas();
            long when = System.currentTimeMillis();
            // The press and the drag carry the button-down mask, as a real drag does; the release
            // carries none.
            int button = MouseEvent.BUTTON1_DOWN_MASK;
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, button, x1, y1, 1, false, MouseEvent.BUTTON1));
            // A single drag event jumps straight to the end point.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when, button, x2, y2, 0, false, MouseEvent.NOBUTTON));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            // A click is synthesized only when the mouse did not move, as AWT itself does.
            if (x1 == x2 && y1 == y2) {
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, when, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            }
        });
        flush();
    }

    /**
     * Clicks the item of the main window's menu later on the event thread, as the user does; a
     * modal dialog that it opens does not block the caller.
     */
    void clickMenuLater(String menu, String item) {
        // invokeLater rather than invokeAndWait: the clicked item may open a modal dialog, and
        // waiting for it would block the test thread that has to answer it.
        SwingUtilities.invokeLater(() -> {
            for (Component c : menu(menu).getMenuComponents()) {
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                    return;
                }
            }
            // The error is thrown on the event thread, not in the caller.
            throw new AssertionError("no menu item " + item);
        });
    }

    /** The main window's menu with the text. */
    private JMenu menu(String text) {
        int i = 0;
        while (!text.equals(frame.getJMenuBar().getMenu(i).getText())) {
            i++;
        }
        return frame.getJMenuBar().getMenu(i);
    }

    /** Waits (10 s at most) for a component of the type passing the test in a shown window, newest window first. */
    static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
        // Polls every 50 ms, and each search runs on the event thread, so component trees are read
        // while Swing is not changing them.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            List<T> found = new ArrayList<>();
            onEdt(() -> {
                Window[] windows = Window.getWindows();
                // The search stops at the first window, counted from the end of getWindows, that
                // contains a match.
                for (int i = windows.length - 1; i >= 0 && found.isEmpty(); i--) {
                    if (windows[i].isShowing()) {
                        collect(windows[i], type, test, found);
                    }
                }
            });
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        // Both the window and the component must be showing, so hidden components are skipped.
        if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    /** The components of the type inside the container, depth first. */
    static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The container itself is never included, only its descendants.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The first component of the type inside the container, or null. */
    static <T> T first(Container container, Class<T> type) {
        return all(container, type).stream().findFirst().orElse(null);
    }

    /** The container's button with the text, or null. */
    static AbstractButton button(Container container, String text) {
        return all(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElse(null);
    }

    /** Presses the container's button with the text on the event thread. */
    static void click(Container container, String text) throws Exception {
        onEdt(() -> button(container, text).doClick());
        flush();
    }

    /** The shown window or component of the type, newest window first, if any (without waiting). */
    static <T extends Component> Optional<T> shown(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        onEdt(() -> {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0 && found.isEmpty(); i--) {
                if (windows[i].isShowing()) {
                    // The same search as await without a predicate, made once.
                    collect(windows[i], type, c -> true, found);
                }
            }
        });
        return found.stream().findFirst();
    }

    /** Waits for a shown, enabled button with the text and presses it later on the event thread. */
    static void press(String text) throws Exception {
        AbstractButton button = await(AbstractButton.class,
                b -> text.equals(b.getText()) && b.isEnabled());
        // Pressed later, so a modal dialog that the button opens does not block the caller.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Starts a thread that presses the button once it shows (in the modal dialog that the caller opens next). */
    static Thread pressLater(String text) {
        Thread thread = new Thread(() -> {
            try {
                press(text);
            } catch (Exception e) {
                // A failure surfaces only in this thread, not in the caller.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Starts a thread that, once a dialog offers identified elements, picks the one with the id and
     * presses OK; when that fails it hides the dialogs, so that the caller does not wait on one.
     */
    static Thread pickLater(String id) {
        Thread thread = new Thread(() -> {
            try {
                JComboBox<?> box = await(JComboBox.class,
                        b -> b.getItemCount() > 0 && b.getItemAt(0) instanceof IdentifiedElement);
                onEdt(() -> {
                    for (int i = 0; i < box.getItemCount(); i++) {
                        if (id.equals(((IdentifiedElement) box.getItemAt(i)).getId())) {
                            box.setSelectedIndex(i);
                        }
                    }
                });
                press("OK");
            } catch (Exception | AssertionError e) {
                SwingUtilities.invokeLater(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog) {
                            window.setVisible(false);
                        }
                    }
                });
            }
        });
        thread.start();
        return thread;
    }

    /** Waits for a file chooser, chooses the file in it and approves it. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser as its approve button would.
            chooser.approveSelection();
        });
        flush();
    }

    /** The JTable of the current table editor. */
    JTable grid() {
        // Valid only while the current editor is a table editor; the view's viewer component is
        // cast to JTable.
        return (JTable) ((AbstractTableView) editor().getView()).getViewer()
                .getComponent();
    }

    /** Selects one cell of the current table editor, as a click on it does. */
    void selectCell(int row, int column) throws Exception {
        // changeSelection with toggle and extend both false replaces the selection with this one
        // cell.
        onEdt(() -> grid().changeSelection(row, column, false, false));
    }

    /** Clicks a cell of the current table editor. */
    void clickCell(int row, int column) throws Exception {
        selectCell(row, column);
        onEdt(() -> {
            // The cell is selected first, then pressed two pixels inside its top-left corner, so
            // the events land on that cell.
            Rectangle cell = grid().getCellRect(row, column, false);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                grid().dispatchEvent(new MouseEvent(grid(), id, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
                        false, MouseEvent.BUTTON1));
            }
        });
        flush();
    }

    /** Types a value into a cell of the current table editor. */
    void typeCell(int row, int column, Object value) throws Exception {
        // setValueAt goes straight to the table and its model, without a cell editor, and flush
        // then lets the listeners update the views.
        onEdt(() -> grid().setValueAt(value, row, column));
        flush();
    }

    /** Closes the shown dialog with the title (as its close box does) and waits for what follows. */
    static void closeDialog(String title) throws Exception {
        JDialog dialog = await(JDialog.class, d -> title.equals(d.getTitle()));
        // dispose closes the dialog without pressing any of its buttons.
        onEdt(dialog::dispose);
        flush();
    }

    /** Closes the hint word frame, if one is open (it is kept for the desktop of the program that opened it). */
    static void closeHintWordFrame() throws Exception {
        onEdt(() -> {
            // The registered frame is held statically and outlives a test's program window, so it
            // is disposed and unregistered before the next test.
            if (DiagramEditor.getRegisteredFrame() != null) {
                DiagramEditor.getRegisteredFrame().dispose();
                DiagramEditor.registerFrame(null);
            }
        });
    }

    /** A small one-page PDF file, written by hand (no PDF ships with the built-in hint word set). */
    static File pdf() throws IOException {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>"};
        // Under ISO_8859_1 each char is one byte, so pdf.length() is a byte offset; the header is
        // 9 characters long, so object 1 starts at offset 9.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Each offset is recorded before the object's header line, which is where the xref
            // table must point.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The xref lists entry 0 as the free head plus the three objects, hence the count 4 and
        // /Size 4.
        pdf.append("xref\n0 4\n0000000000 65535 f \n");
        // Each entry is a 10-digit offset, generation 00000 and n, padded to 20 bytes by the
        // trailing space and newline.
        offsets.forEach(offset -> pdf.append(String.format("%010d 00000 n \n", offset)));
        // startxref gives the byte offset of the xref keyword recorded above.
        pdf.append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File file = File.createTempFile("hint-words", ".pdf");
        file.deleteOnExit();
        Files.writeString(file.toPath(), pdf, StandardCharsets.ISO_8859_1);
        return file;
    }

    static void onEdt(Runnable runnable) throws Exception {
        // Must not be called from the event thread itself, where invokeAndWait throws an Error.
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Brings the editor frame to the front as its title bar's click does, and lets its listeners run. */
    static void activate(JInternalFrame frame) throws Exception {
        onEdt(() -> {
            try {
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                // A vetoed selection becomes an unchecked exception so that the lambda can throw
                // it.
                throw new IllegalStateException(e);
            }
        });
        flush();
    }

    /** Lets the queued jobs and their follow-up work run. */
    static void flush() throws Exception {
        // Each empty invokeAndWait returns only after every job queued before it has run, so
        // fifteen round trips cover a chain of up to 15 jobs that each queue the next. The three
        // 20 ms pauses, 60 ms in all, also give work on other threads time to queue its jobs.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                SwingUtilities.invokeAndWait(() -> {
                });
            }
            Thread.sleep(20);
        }
    }
}
