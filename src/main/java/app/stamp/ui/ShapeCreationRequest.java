package app.stamp.ui;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * What a shape is created, pasted or moved for: the diagram, the elements it concerns (e.g. the
 * elements being copied), the position (a point or an offset in diagram coordinates) and the
 * parent shape the new shape goes into. Any of them may be null.
 */
public class ShapeCreationRequest {

    private final Diagram diagram;
    private final List<DiagramElement> elements;
    private final Point2D location;
    private final DiagramElement parent;

    /** A request on a diagram only (null for none). */
    public ShapeCreationRequest(Diagram diagram) {
        this(diagram, null, null, null);
    }

    public ShapeCreationRequest(Diagram diagram, List<? extends DiagramElement> elements, Point2D location) {
        this(diagram, elements, location, null);
    }

    public ShapeCreationRequest(Diagram diagram, List<? extends DiagramElement> elements, Point2D location,
            DiagramElement parent) {
        this.diagram = diagram;
        this.elements = elements == null ? Collections.emptyList() : new ArrayList<>(elements);
        this.location = location;
        this.parent = parent;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    /** The elements the request concerns (never null). */
    public List<DiagramElement> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public Point2D getLocation() {
        return location;
    }

    public DiagramElement getParent() {
        return parent;
    }
}
