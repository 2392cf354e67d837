/*
 * Stand-in for the host's move-feature mode (jcontrol mode): with Alt held, the arrow keys move
 * the selected shapes by one grid step (10).
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;

import net.dalvavo.jomt.jview.DiagramView;

/** Moves the selection from the keyboard. */
public class MoveFeatureMode extends DiagramMode {

    private static final double STEP = 10d;

    @Override
    public void keyPressed(KeyEvent e) {
        if (!e.isAltDown()) {
            return;
        }
        double dx = 0;
        double dy = 0;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                dx = -STEP;
                break;
            case KeyEvent.VK_RIGHT:
                dx = STEP;
                break;
            case KeyEvent.VK_UP:
                dy = -STEP;
                break;
            case KeyEvent.VK_DOWN:
                dy = STEP;
                break;
            default:
                return;
        }
        DiagramView view = canvas;
        if (view.getEditor() != null) {
            view.getEditor().moveSelection(dx, dy);
            e.consume();
        }
    }
}
