/*
 * Holds the shared application state in one mutable singleton: the host sets the main window and
 * the current editor, and the plug-in reads them back. getActiveDiagramView and getDiagramSet work
 * out their answers from the current editor and the desktop's internal frames. getSession reads
 * the current project from ProjectHolder. The preferences object is created once and kept for the
 * lifetime of the instance.
 */
package app.stamp.ui;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JInternalFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorPane;

/**
 * The application state that the plug-in reads: the main window, the editors open on its desktop
 * and the current one, and the session of the open project.
 */
public final class AppContext {

    /** The one application context. */
    public static final AppContext instance = new AppContext();

    private MainWindow mainWindow;
    private EditorPane currentEditor;
    private String lastDirectory;
    private final AppPreferences preferences = new AppPreferences();

    private AppContext() {
    }

    /** The main window, or null before the host has opened it. */
    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    /** The editor the user works in (the last one opened or activated), or null. */
    public EditorPane getCurrentEditor() {
        return currentEditor;
    }

    public void setCurrentEditor(EditorPane currentEditor) {
        this.currentEditor = currentEditor;
    }

    /** The diagram view of the current editor when that is a diagram editor, otherwise null. */
    public DiagramView getActiveDiagramView() {
        // Editors that are not diagram editors, and a null current editor, give null; the view is
        // cast to DiagramView without any further check.
        return currentEditor instanceof DiagramEditor ? (DiagramView) currentEditor.getView() : null;
    }

    /** The diagrams and tables of the editors open on the desktop (empty without a main window). */
    public Set<Diagram> getDiagramSet() {
        // A LinkedHashSet keeps the desktop's frame order and lists a diagram only once, even when
        // several editors show it.
        Set<Diagram> diagrams = new LinkedHashSet<>();
        if (mainWindow != null) {
            for (JInternalFrame frame : mainWindow.getDesktopView().getComponent().getAllFrames()) {
                // Internal frames that are not EditorPanes are skipped.
                if (frame instanceof EditorPane) {
                    diagrams.add(((EditorPane) frame).getDiagram());
                }
            }
        }
        return diagrams;
    }

    /** The session of the open project, or null when no project is open. */
    public ModelSession getSession() {
        ProjectModel project = ProjectHolder.instance.getCurrentProject();
        // The session is read on each call, so it follows whichever project is currently held
        // rather than one stored here.
        return project == null ? null : project.session;
    }

    /** The application's diagram preferences. */
    public AppPreferences getPreferences() {
        return preferences;
    }

    /** The directory a file was last chosen in, or null. */
    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory) {
        this.lastDirectory = lastDirectory;
    }
}
