/*
 * Stand-in for the host's zoom mode (jcontrol mode): Ctrl with +, - or 0 zooms the diagram view
 * in, out or back to 100%.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;

/** Zooms the view from the keyboard. */
public class DiagramZoomMode extends DiagramMode {

    private static final double STEP = 1.25d;
    private static final double MIN = 0.25d;
    private static final double MAX = 4d;

    @Override
    public void keyPressed(KeyEvent e) {
        if (!e.isControlDown()) {
            return;
        }
        double zoom = canvas.getZoom();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_PLUS:
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_EQUALS:
                canvas.setZoom(Math.min(MAX, zoom * STEP));
                break;
            case KeyEvent.VK_MINUS:
            case KeyEvent.VK_SUBTRACT:
                canvas.setZoom(Math.max(MIN, zoom / STEP));
                break;
            case KeyEvent.VK_0:
            case KeyEvent.VK_NUMPAD0:
                canvas.setZoom(1d);
                break;
            default:
                return;
        }
        e.consume();
    }
}
