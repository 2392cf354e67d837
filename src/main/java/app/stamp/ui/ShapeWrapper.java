/*
 * Presents a STAMP diagram element as a bounded view. The left, top and width are read from the
 * element's location and bounds through an EdgeGeometry, and are 0 when the element has no
 * location or bounds.
 */
package app.stamp.ui;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;

/**
 * The view of a STAMP shape (or diagram): an EdgeView whose model is a STAMP diagram element.
 */
public class ShapeWrapper extends EdgeView implements BoundedView {

    public ShapeWrapper(STAMPDiagramElement element) {
        super(element);
    }

    /** The STAMP diagram element shown. */
    public STAMPDiagramElement getDiagramElement() {
        return (STAMPDiagramElement) getModel();
    }

    @Override
    public double getLeft() {
        // A new EdgeGeometry is asked on every call, so the value follows the element's current
        // location rather than a cached one.
        Point location = new EdgeGeometry().getLocation(getDiagramElement());
        return location == null ? 0d : location.getX();
    }

    @Override
    public double getTop() {
        Point location = new EdgeGeometry().getLocation(getDiagramElement());
        return location == null ? 0d : location.getY();
    }

    @Override
    public double getWidth() {
        Bounds bounds = new EdgeGeometry().getBounds(getDiagramElement());
        return bounds == null ? 0d : bounds.getWidth();
    }
}
