/*
 * Stand-in for the host's 2D geometry (golf geom2D): a point in diagram (world) coordinates.
 */
package net.dalvavo.golf.geom2D;

import java.awt.geom.Point2D;

/** A point with double coordinates. */
public class GeomPoint extends Point2D.Double {

    private static final long serialVersionUID = 1L;

    public GeomPoint(double x, double y) {
        super(x, y);
    }

    public GeomPoint(GeomPoint point) {
        super(point.getX(), point.getY());
    }

    /** Moves this point by the vector. */
    public void translate(GeomVector vector) {
        setLocation(getX() + vector.getX(), getY() + vector.getY());
    }
}
