/*
 * Stand-in for the host's message dialogs (jview): modal messages and confirmations over the main
 * window.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/** Modal message boxes, shown over the active window. */
public final class MessageDialogs {

    private MessageDialogs() {
    }

    /** Shows an information message. */
    public static void showMessage(String title, String message) {
        JOptionPane.showMessageDialog(owner(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows a warning. */
    public static void showWarning(String title, String message) {
        JOptionPane.showMessageDialog(owner(), message, title, JOptionPane.WARNING_MESSAGE);
    }

    /** Shows an error message. */
    public static void showError(String message) {
        JOptionPane.showMessageDialog(owner(), message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /** Shows an error message telling what went wrong. */
    public static void showException(Exception exception) {
        String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
        JOptionPane.showMessageDialog(owner(), message, exception.getClass().getSimpleName(),
                JOptionPane.ERROR_MESSAGE);
    }

    /** Asks yes or no; 0 is yes, any other value no (the dialog closed counts as no). */
    public static int confirm(String title, String message) {
        return JOptionPane.showConfirmDialog(owner(), message, title, JOptionPane.YES_NO_OPTION);
    }

    private static Component owner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
