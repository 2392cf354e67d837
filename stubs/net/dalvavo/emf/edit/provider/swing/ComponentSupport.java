/*
 * Stand-in for the host's Swing component helpers (emf.edit.provider.swing).
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Container;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/** Helpers for Swing components bound to models. */
public final class ComponentSupport {

    private ComponentSupport() {
    }

    /**
     * Takes a component out of use: it leaves the tooltip manager and its parent, and its mouse
     * listeners are removed. Null is ignored.
     */
    public static void dispose(JComponent component) {
        if (component == null) {
            return;
        }
        ToolTipManager.sharedInstance().unregisterComponent(component);
        for (MouseListener listener : component.getMouseListeners()) {
            component.removeMouseListener(listener);
        }
        Container parent = component.getParent();
        if (parent != null) {
            parent.remove(component);
            parent.revalidate();
            parent.repaint();
        }
    }
}
