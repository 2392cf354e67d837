/*
 * Stand-in for the host's 2D geometry (golf geom2D): a displacement in diagram coordinates.
 */
package net.dalvavo.golf.geom2D;

/** A vector (dx, dy). */
public class GeomVector {

    private final double x;
    private final double y;

    public GeomVector(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
