package app.stamp.ui;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Which mouse button an event is for.
 */
public final class MouseButtons {

    private MouseButtons() {
    }

    /** The primary (left) button. */
    public static boolean isPrimary(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    /** The secondary (right) button, the one for popup menus. */
    public static boolean isSecondary(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }
}
