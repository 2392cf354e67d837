/*
 * Static helpers: getFrame first looks for a JFrame among the editor's Swing ancestors and
 * otherwise falls back to the main window's component from AppContext; findFirst takes the first
 * mapped object from DiagramSelections.collect.
 */
package app.stamp.ui;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.EditorContext;
import net.dalvavo.golf.widget.SelectionContext;

/** Finds the frame a dialog of an editor belongs to, and objects in a selection. */
public final class DialogFrameUtil {

    private DialogFrameUtil() {
    }

    /** The frame holding the editor (the main window), or null when it is not shown in one. */
    public static JFrame getFrame(EditorContext editor) {
        if (editor instanceof Component) {
            Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, (Component) editor);
            if (frame instanceof JFrame) {
                return (JFrame) frame;
            }
        }
        // Reached when the editor is not a component or sits in no JFrame; the result is null when
        // there is no main window or its component is not a JFrame.
        MainWindow mainWindow = AppContext.instance.getMainWindow();
        Object window = mainWindow == null ? null : mainWindow.getWindowHolder().getComponent();
        return window instanceof JFrame ? (JFrame) window : null;
    }

    /** The first non-null result of the function over the selected objects, or null. */
    public static <T> T findFirst(SelectionContext selection, Function<Object, ? extends T> function) {
        List<T> found = DiagramSelections.collect(selection, function);
        return found.isEmpty() ? null : found.get(0);
    }
}
