/*
 * Stand-in for the host's message helper (jview): shows a message to the user.
 */
package net.dalvavo.jomt.jview;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JOptionPane;

/** Shows messages in a dialog over the active window. */
public final class MessageUtil {

    private MessageUtil() {
    }

    /** Shows the message in a modal information dialog. */
    public static void showMessage(String message) {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JOptionPane.showMessageDialog(owner, message, null, JOptionPane.INFORMATION_MESSAGE);
    }
}
