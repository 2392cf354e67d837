/*
 * Stand-in for the host's resize mode (ui control mode): dragging the bottom-right corner of a
 * selected shape resizes it, when the plug-in's resize policy allows it.
 */
package net.dalvavo.ui.control.mode;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import app.stamp.ui.MouseButtons;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jview.DiagramView;

/** Resizes a selected shape from its bottom-right corner. */
public class ResizeMode extends DiagramMode {

    private static final double HANDLE = 6d;
    private static final double MIN_SIZE = 10d;

    private DiagramElement resized;

    @Override
    public void mousePressed(MouseEvent e) {
        resized = null;
        if (!MouseButtons.isPrimary(e) || canvas.getEditor() == null) {
            return;
        }
        GeomPoint point = getWorldPoint(e);
        for (DiagramElement element : canvas.getSelectedElements()) {
            if (isOnHandle(canvas, element, point)) {
                resized = element;
                e.consume();
                return;
            }
        }
    }

    /** Whether the point is on the shape's resize handle (its bottom-right corner) and its policy allows resizing. */
    static boolean isOnHandle(DiagramView canvas, DiagramElement element, GeomPoint point) {
        Rectangle2D bounds = canvas.getElementBounds(element);
        return bounds != null && Math.abs(point.getX() - bounds.getMaxX()) <= HANDLE
                && Math.abs(point.getY() - bounds.getMaxY()) <= HANDLE && canvas.getEditor() != null
                && canvas.getEditor().canResize(element);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (resized != null) {
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (resized == null) {
            return;
        }
        Rectangle2D bounds = canvas.getElementBounds(resized);
        GeomPoint point = getWorldPoint(e);
        double width = Math.max(MIN_SIZE, point.getX() - bounds.getX());
        double height = Math.max(MIN_SIZE, point.getY() - bounds.getY());
        canvas.getEditor().resize(resized, width, height);
        resized = null;
        e.consume();
    }
}
