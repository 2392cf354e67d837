/*
 * Stand-in for the host's view utilities (jutil).
 */
package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/** Swing helpers of the views. */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** Runs the task later on the event dispatch thread. */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
