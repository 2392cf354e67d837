/*
 * Stand-in for the host's move mode (ui control mode): dragging selected shapes with the primary
 * button moves them by the drag's distance when the button is released.
 */
package net.dalvavo.ui.control.mode;

import java.awt.event.MouseEvent;

import app.stamp.ui.EdgeView;
import app.stamp.ui.MouseButtons;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;

/** Moves the selected shapes by dragging one of them. */
public class MoveMode extends DiagramMode {

    private GeomPoint start;

    @Override
    public void mousePressed(MouseEvent e) {
        start = null;
        if (!MouseButtons.isPrimary(e)) {
            return;
        }
        GeomPoint point = getWorldPoint(e);
        Object topmost = selectTopmost(findViewsAt(point, 0, false));
        DiagramElement element = topmost == null ? null : getDiagramElement((EdgeView) topmost);
        if (element != null && canvas.getSelectionModel().isSelected(element)
                && !ResizeMode.isOnHandle(canvas, element, point)) {
            start = point;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (start != null) {
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (start == null) {
            return;
        }
        GeomPoint end = getWorldPoint(e);
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        start = null;
        if ((dx != 0 || dy != 0) && canvas.getEditor() != null) {
            canvas.getEditor().moveSelection(dx, dy);
            e.consume();
        }
    }
}
