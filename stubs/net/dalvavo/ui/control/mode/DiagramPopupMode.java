/*
 * Stand-in for the host's popup mode (ui control mode): the popup trigger on the canvas opens the
 * editor's context menu for the selection (the element under the pointer is selected first).
 */
package net.dalvavo.ui.control.mode;

import java.awt.event.MouseEvent;

import net.dalvavo.jomt.jcontrol.mode.DiagramMode;

/** Opens the context menu. */
public class DiagramPopupMode extends DiagramMode {

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && canvas.getEditor() != null) {
            canvas.getEditor().showPopupMenu(e.getComponent(), e.getX(), e.getY());
            e.consume();
        }
    }
}
