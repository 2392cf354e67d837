/*
 * Holds the main window's desktop pane and hands it out unchanged through getComponent.
 */
package app.stamp.ui;

import javax.swing.JDesktopPane;

/** The main window's desktop, on which editors and palette frames are shown as internal frames. */
public class DesktopView {

    private final JDesktopPane desktop;

    public DesktopView(JDesktopPane desktop) {
        this.desktop = desktop;
    }

    public JDesktopPane getComponent() {
        return desktop;
    }
}
