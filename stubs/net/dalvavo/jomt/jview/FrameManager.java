/*
 * Stand-in for the host's frame manager (jview): the internal frames of the main window's desktop.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JInternalFrame;

import app.stamp.ui.AppContext;
import app.stamp.ui.MainWindow;

/** Finds the frames shown on the main window's desktop. */
public final class FrameManager {

    private FrameManager() {
    }

    /** The selected (active) frame of the main window's desktop, or null when there is none. */
    public static JInternalFrame getActiveFrame() {
        MainWindow mainWindow = AppContext.instance == null ? null : AppContext.instance.getMainWindow();
        if (mainWindow == null || mainWindow.getDesktopView() == null) {
            return null;
        }
        return mainWindow.getDesktopView().getComponent().getSelectedFrame();
    }
}
