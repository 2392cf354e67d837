/*
 * Stand-in for the host's 2D geometry (golf geom2D): a rectangle in diagram (world) coordinates.
 */
package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle with double coordinates. outcode(x, y) gives Rectangle2D's bits: 1 left, 2 top,
 * 4 right, 8 bottom.
 */
public class GeomRectangle extends Rectangle2D.Double {

    private static final long serialVersionUID = 1L;

    public GeomRectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /** Whether the point lies inside this rectangle. */
    public boolean contains(GeomPoint point) {
        return contains(point.getX(), point.getY());
    }
}
