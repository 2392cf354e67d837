/*
 * Places diagram elements, with getBounds at the centre of a recursive chain. A shape's bounds are
 * relative to its owner, while an edge's bounds are absolute because they are built from its ends'
 * anchored points. Those points need the ends' absolute locations, and a label on an edge takes
 * its origin from that edge's middle. So getLocation and getUnionBounds shift only non-edge bounds
 * by ownerOrigin.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.Location;
import net.dalvavo.notation.LocationConstraint;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;

/**
 * Computes where diagram elements are. A shape's bounds are kept relative to the element that owns
 * it (a label's to the middle of its edge); a shape without bounds is placed by its Location
 * constraint and gets a default size (labels a size from their text). An edge spans its two ends'
 * anchors (RatioAnchor), or their centres where it has none.
 */
public class EdgeGeometry {

    private static final double LABEL_HEIGHT = 16;
    private static final double LABEL_CHAR_WIDTH = 7;
    private static final double LABEL_MIN_WIDTH = 20;

    /**
     * The element's bounds relative to its owner: a shape's own bounds, or the bounds computed from
     * its location; an edge's bounds span its end points. Null for anything else.
     */
    public Bounds getBounds(DiagramElement element) {
        // Labels are tested before the general Shape case because a label is also a Shape.
        // Otherwise a label without bounds would get the default shape size instead of a size from
        // its text.
        if (element instanceof STAMPLabel) {
            STAMPLabel label = (STAMPLabel) element;
            return stored(label) != null ? stored(label) : computeBounds(label);
        }
        if (element instanceof Shape) {
            Shape shape = (Shape) element;
            if (stored(shape) != null) {
                return stored(shape);
            }
            Point location = locationOf(shape);
            return DCFactory.eINSTANCE.createBounds(location.getX(), location.getY(),
                    ShapeDefaults.INSTANCE.getDefaultWidth(), ShapeDefaults.INSTANCE.getDefaultHeight());
        }
        if (element instanceof Edge) {
            // For example, start (10, 50) and end (40, 20) give x 10, y 20, width 30, height 30.
            // If either end cannot be placed, for instance an end with no bounds, the result is
            // null.
            Point start = getStartPoint(element);
            Point end = getEndPoint(element, null, start);
            if (start == null || end == null) {
                return null;
            }
            double x = Math.min(start.getX(), end.getX());
            double y = Math.min(start.getY(), end.getY());
            return DCFactory.eINSTANCE.createBounds(x, y, Math.abs(end.getX() - start.getX()),
                    Math.abs(end.getY() - start.getY()));
        }
        return null;
    }

    /** The bounds of a label from its location and the text it shows (for a label that has no bounds). */
    public Bounds computeBounds(STAMPLabel label) {
        Point location = locationOf(label);
        // For example, a six-character text gives width max(20, 6 × 7) = 42, a one-character text
        // gets the minimum of 20, and the height is always 16.
        double width = Math.max(LABEL_MIN_WIDTH, DiagramView.labelOf(label).length() * LABEL_CHAR_WIDTH);
        return DCFactory.eINSTANCE.createBounds(location.getX(), location.getY(), width, LABEL_HEIGHT);
    }

    /**
     * The smallest rectangle holding the diagram (absolute) bounds of all the elements that have
     * bounds; an empty rectangle at (0, 0) when none has.
     */
    public Bounds getUnionBounds(Collection<? extends DiagramElement> elements) {
        // The infinities mark that no bounds have been seen yet, and the check below turns that
        // case into the empty rectangle.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (DiagramElement element : elements) {
            Bounds bounds = getBounds(element);
            if (bounds == null) {
                continue;
            }
            // Edge bounds are already absolute, so only other elements are shifted; for example, a
            // shape at (5, 5) inside a shape at (20, 30) counts as (25, 35).
            if (!(element instanceof Edge)) {
                bounds = translate(bounds, ownerOrigin(element));
            }
            minX = Math.min(minX, bounds.getX());
            minY = Math.min(minY, bounds.getY());
            maxX = Math.max(maxX, bounds.getX() + bounds.getWidth());
            maxY = Math.max(maxY, bounds.getY() + bounds.getHeight());
        }
        if (minX == Double.POSITIVE_INFINITY) {
            return DCFactory.eINSTANCE.createBounds(0, 0, 0, 0);
        }
        return DCFactory.eINSTANCE.createBounds(minX, minY, maxX - minX, maxY - minY);
    }

    /** The element's top-left corner in diagram (absolute) coordinates. */
    public Point getLocation(DiagramElement element) {
        Bounds bounds = getBounds(element);
        if (bounds == null) {
            // An element with no bounds reports the origin rather than null, so callers always get
            // a point.
            return DCFactory.eINSTANCE.createPoint(0, 0);
        }
        if (element instanceof Edge) {
            return DCFactory.eINSTANCE.createPoint(bounds.getX(), bounds.getY());
        }
        Point origin = ownerOrigin(element);
        return DCFactory.eINSTANCE.createPoint(origin.getX() + bounds.getX(), origin.getY() + bounds.getY());
    }

    /** An edge's source anchor (else its source's centre) in diagram coordinates; null for a non-edge. */
    public Point getStartPoint(Object edge) {
        return edge instanceof Edge ? anchored(((Edge) edge).getSource(), anchorOf(edge, true)) : null;
    }

    /**
     * An edge's target anchor (else its target's centre) in diagram coordinates, or null for a
     * non-edge. The other arguments (a hint and the start point) do not move it.
     */
    public Point getEndPoint(Object edge, Object hint, Point start) {
        return edge instanceof Edge ? anchored(((Edge) edge).getTarget(), anchorOf(edge, false)) : null;
    }

    /** The points of an edge's line, from the start point (its source's anchor when null) to its end. */
    public List<Point> getPoints(Object edge, Point start) {
        List<Point> points = new ArrayList<>();
        // A given start replaces the computed one, but the end is always taken from the edge's
        // target. So a non-edge yields an empty list, and an edge with an unplaced end yields only
        // the points it has.
        Point from = start != null ? start : getStartPoint(edge);
        Point to = getEndPoint(edge, null, from);
        if (from != null) {
            points.add(from);
        }
        if (to != null) {
            points.add(to);
        }
        return points;
    }

    /** New bounds: the given ones moved by the point's coordinates. */
    public static Bounds translate(Bounds bounds, Point offset) {
        return DCFactory.eINSTANCE.createBounds(bounds.getX() + offset.getX(), bounds.getY() + offset.getY(),
                bounds.getWidth(), bounds.getHeight());
    }

    private Point center(DiagramElement element) {
        return anchored(element, null);
    }

    /** The point at the anchor's ratios of the element's bounds (its centre without an anchor). */
    private Point anchored(DiagramElement element, RatioAnchor anchor) {
        if (element == null) {
            return null;
        }
        // The bounds give the size and getLocation gives the absolute corner. For example, anchor
        // (1, 0.5) on a 60 by 30 element at (100, 40) gives (160, 55), and no anchor gives (130,
        // 55).
        Bounds bounds = getBounds(element);
        if (bounds == null) {
            return null;
        }
        Point location = getLocation(element);
        double ratioX = anchor == null ? 0.5 : anchor.getX();
        double ratioY = anchor == null ? 0.5 : anchor.getY();
        return DCFactory.eINSTANCE.createPoint(location.getX() + bounds.getWidth() * ratioX,
                location.getY() + bounds.getHeight() * ratioY);
    }

    /** The edge's ratio anchor at its source or target, or null. */
    private static RatioAnchor anchorOf(Object edge, boolean source) {
        // Anchors are read from the notation Edge type, not the di Edge tested elsewhere. An edge
        // of another type, or an anchor that is not a RatioAnchor, counts as having none.
        EObject anchor = !(edge instanceof net.dalvavo.notation.Edge) ? null
                : source ? ((net.dalvavo.notation.Edge) edge).getSourceAnchor()
                : ((net.dalvavo.notation.Edge) edge).getTargetAnchor();
        return anchor instanceof RatioAnchor ? (RatioAnchor) anchor : null;
    }

    /**
     * The absolute top-left of the shapes that own the element (diagrams count as (0, 0)); for an
     * element an edge owns (a label), the edge's middle.
     */
    private Point ownerOrigin(DiagramElement element) {
        // A label owned by an edge takes the edge's middle, which is the midpoint of its two end
        // points; for example, ends (10, 50) and (40, 20) give (25, 35).
        Point middle = element.eContainer() instanceof Edge ? center((Edge) element.eContainer()) : null;
        if (middle != null) {
            return middle;
        }
        double x = 0;
        double y = 0;
        // Each owner's bounds are relative to its own owner, so adding them up outwards gives the
        // absolute origin. The walk stops at a Diagram or at the first owner that is not a Shape.
        for (EObject owner = element.eContainer(); owner instanceof Shape; owner = owner.eContainer()) {
            if (owner instanceof Diagram) {
                break;
            }
            Bounds bounds = getBounds((Shape) owner);
            if (bounds != null) {
                x += bounds.getX();
                y += bounds.getY();
            }
        }
        return DCFactory.eINSTANCE.createPoint(x, y);
    }

    /** The bounds stored in the shape (not computed), or null. */
    public static Bounds stored(Shape shape) {
        // The feature named bounds is read reflectively, so this never computes anything, and
        // getBounds relies on its null to fall back to computed bounds.
        return (Bounds) shape.eGet(shape.eClass().getEStructuralFeature("bounds"));
    }

    private static Point locationOf(Shape shape) {
        LocationConstraint constraint = shape instanceof net.dalvavo.notation.Shape
                ? ((net.dalvavo.notation.Shape) shape).getLocationConstraint()
                : null;
        // Only a Location constraint gives a position; any other constraint, or none, places the
        // shape at (0, 0).
        if (constraint instanceof Location) {
            Location location = (Location) constraint;
            return DCFactory.eINSTANCE.createPoint(location.getX(), location.getY());
        }
        return DCFactory.eINSTANCE.createPoint(0, 0);
    }
}
