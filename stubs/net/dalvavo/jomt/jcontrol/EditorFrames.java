/*
 * Part of the stand-in for the host's editor commands (jcontrol): shows editors on the main
 * window's desktop and keeps the plug-in's AppContext's current editor in step with them.
 */
package net.dalvavo.jomt.jcontrol;

import java.beans.PropertyVetoException;
import java.util.function.BiFunction;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.stamp.ui.AppContext;
import app.stamp.ui.MainWindow;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.EditorPane;

import org.eclipse.core.runtime.Adapters;

/** Editors open on the desktop: finding one, showing a new one. */
final class EditorFrames {

    private static final int WIDTH = 800;
    private static final int HEIGHT = 500;
    private static final int CASCADE = 24;

    private EditorFrames() {
    }

    /** The editor open on the desktop for the diagram, or null. */
    static EditorPane find(Diagram diagram) {
        JDesktopPane desktop = desktop();
        if (desktop != null) {
            for (JInternalFrame frame : desktop.getAllFrames()) {
                if (frame instanceof EditorPane && ((EditorPane) frame).getDiagram() == diagram) {
                    return (EditorPane) frame;
                }
            }
        }
        return null;
    }

    /**
     * Shows the diagram's open editor, or a new one that the factory the diagram adapts to makes;
     * nothing when it adapts to none.
     */
    static <F> void open(Diagram diagram, Class<F> factoryType, BiFunction<F, WidgetContext, EditorPane> create) {
        EditorPane editor = find(diagram);
        if (editor == null) {
            F factory = Adapters.adapt(diagram, factoryType);
            if (factory == null) {
                return;
            }
            editor = create.apply(factory, widgetContext());
            editor.setPartClass(factory.getClass());
        }
        show(editor);
    }

    /** The context new editors build their widgets in, or null. */
    static WidgetContext widgetContext() {
        MainWindow mainWindow = AppContext.instance.getMainWindow();
        return mainWindow == null ? null : mainWindow.getWidgetContext();
    }

    /**
     * Brings the editor to the front of the desktop, adding it there first when it is new, and
     * makes it the current editor. Activating an editor later makes it current again; closing the
     * current one leaves no current editor.
     */
    static void show(EditorPane editor) {
        JDesktopPane desktop = desktop();
        if (desktop != null && editor.getParent() == null) {
            int offset = CASCADE * (desktop.getAllFrames().length % 10);
            editor.setBounds(offset, offset, WIDTH, HEIGHT);
            editor.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            editor.addInternalFrameListener(new InternalFrameAdapter() {
                @Override
                public void internalFrameActivated(InternalFrameEvent e) {
                    AppContext.instance.setCurrentEditor(editor);
                }

                @Override
                public void internalFrameClosed(InternalFrameEvent e) {
                    if (AppContext.instance.getCurrentEditor() == editor) {
                        AppContext.instance.setCurrentEditor(null);
                    }
                }
            });
            desktop.add(editor);
        }
        editor.setVisible(true);
        if (desktop != null) {
            editor.toFront();
            try {
                editor.setSelected(true);
            } catch (PropertyVetoException e) {
                // the editor stays unselected; it is still made current below
            }
        }
        AppContext.instance.setCurrentEditor(editor);
    }

    private static JDesktopPane desktop() {
        MainWindow mainWindow = AppContext.instance.getMainWindow();
        return mainWindow == null ? null : mainWindow.getDesktopView().getComponent();
    }
}
