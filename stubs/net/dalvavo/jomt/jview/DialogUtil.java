/*
 * Stand-in for the host's dialog helpers (jview).
 */
package net.dalvavo.jomt.jview;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/** Helpers the host's dialogs share. */
public final class DialogUtil {

    private static final String CLOSE = "dialog.close";

    private DialogUtil() {
    }

    /** Escape in the dialog closes it, as its window's close button does. */
    public static void initRootPane(RootPaneContainer container) {
        JRootPane rootPane = container.getRootPane();
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE);
        rootPane.getActionMap().put(CLOSE, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (container instanceof Window) {
                    Window window = (Window) container;
                    window.dispatchEvent(new WindowEvent(window,
                            WindowEvent.WINDOW_CLOSING));
                }
            }
        });
    }

    /** Moves and shrinks the window so that it lies on its screen, inside the screen's insets. */
    public static void adjustBounds(Window window) {
        GraphicsConfiguration configuration = window.getGraphicsConfiguration();
        if (configuration == null) {
            return;
        }
        Rectangle screen = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        Rectangle area = new Rectangle(screen.x + insets.left, screen.y + insets.top,
                screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);
        Rectangle bounds = window.getBounds();
        bounds.width = Math.min(bounds.width, area.width);
        bounds.height = Math.min(bounds.height, area.height);
        bounds.x = Math.max(area.x, Math.min(bounds.x, area.x + area.width - bounds.width));
        bounds.y = Math.max(area.y, Math.min(bounds.y, area.y + area.height - bounds.height));
        window.setBounds(bounds);
    }
}
