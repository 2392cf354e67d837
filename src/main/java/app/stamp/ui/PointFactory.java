package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRectangle;
import net.dalvavo.golf.geom2D.GeomVector;

/**
 * Conversions between the diagram interchange points and bounds (dd.dc) and the canvas geometry
 * (geom2D).
 */
public final class PointFactory {

    private PointFactory() {
    }

    /** A new dd.dc point at the geometry point. */
    public static Point toPoint(GeomPoint point) {
        return DCFactory.eINSTANCE.createPoint(point.getX(), point.getY());
    }

    /** The geometry point at the dd.dc point. */
    public static GeomPoint toGeomPoint(Point point) {
        return new GeomPoint(point.getX(), point.getY());
    }

    /** The geometry points at the dd.dc points, in order. */
    public static List<GeomPoint> toGeomPoints(List<Point> points) {
        List<GeomPoint> result = new ArrayList<>(points.size());
        for (Point point : points) {
            result.add(toGeomPoint(point));
        }
        return result;
    }

    /** The vector from the origin to the point. */
    public static GeomVector toVector(Point point) {
        return new GeomVector(point.getX(), point.getY());
    }

    /** The rectangle of the bounds. */
    public static GeomRectangle toRectangle(Bounds bounds) {
        return new GeomRectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
}
