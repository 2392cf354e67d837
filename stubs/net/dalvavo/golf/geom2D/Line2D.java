/*
 * Stand-in for the host's 2D geometry (golf geom2D): a line segment in diagram coordinates.
 */
package net.dalvavo.golf.geom2D;

/** A segment from (x1, y1) to (x2, y2). */
public class Line2D extends java.awt.geom.Line2D.Double {

    private static final long serialVersionUID = 1L;

    public Line2D(GeomPoint start, GeomPoint end) {
        super(start, end);
    }
}
