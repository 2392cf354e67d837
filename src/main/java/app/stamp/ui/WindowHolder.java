/*
 * Keeps a reference to one host window and returns it unchanged, giving dialogs a parent to open
 * over.
 */
package app.stamp.ui;

import java.awt.Window;

/** Holds a top-level window of the host, e.g. the main frame that dialogs are parented to. */
public class WindowHolder {

    private final Window window;

    public WindowHolder(Window window) {
        this.window = window;
    }

    /** The window held. */
    public Window getComponent() {
        return window;
    }
}
