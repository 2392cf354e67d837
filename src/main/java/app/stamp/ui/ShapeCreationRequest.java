/*
 * Carries the shape a creation, paste or move concerns through the commands' signatures; every
 * constructor takes its arguments and stores nothing.
 */
package app.stamp.ui;

import java.awt.geom.Point2D;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * What a shape is created, pasted or moved for: the diagram, the elements it concerns (e.g. the
 * elements being copied), the position and the parent shape the new shape goes into. The commands
 * that take one read what they need from their own arguments, so it keeps none of them.
 */
public class ShapeCreationRequest {

    /** A request on a diagram only (null for none). */
    public ShapeCreationRequest(Diagram diagram) {
    }

    /**
     * Takes the diagram, the elements and a location; none is read, so null is accepted for each.
     */
    public ShapeCreationRequest(Diagram diagram, List<? extends DiagramElement> elements, Point2D location) {
    }

    /**
     * Adds the parent shape to the three-argument form and, like it, keeps nothing.
     */
    public ShapeCreationRequest(Diagram diagram, List<? extends DiagramElement> elements, Point2D location,
            DiagramElement parent) {
    }
}
