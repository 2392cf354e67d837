/*
 * Helpers over diagram elements: the model element a diagram element shows is the first of its
 * model elements, and every read tolerates an element with none. The edge finders filter an
 * element's source or target edges to those that belong with it (see edgesOf), walking owning
 * elements up to the diagram. topLeftOf compares bounds taken from EdgeGeometry.
 */
package app.stamp.ui;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.Edge;

/**
 * Reads and sets the model element a diagram element shows, and finds the edges that start or end
 * at a diagram element.
 */
public final class DiagramElementUtil {

    private DiagramElementUtil() {
    }

    /** The (first) model element the diagram element shows, or null (also for a null element). */
    public static EObject getModelElement(DiagramElement element) {
        if (element == null || element.getModelElements().isEmpty()) {
            return null;
        }
        // Only the first entry counts; every method here ignores any further model elements.
        return element.getModelElements().get(0);
    }

    /** The model element of the diagram element when it is of the given type, otherwise null. */
    public static <T> T getModelElementAs(DiagramElement element, Class<T> type) {
        EObject model = getModelElement(element);
        return type.isInstance(model) ? type.cast(model) : null;
    }

    /** Whether the diagram element shows a model element of the given type. */
    public static boolean isModelElementOf(DiagramElement element, Class<?> type) {
        return type.isInstance(getModelElement(element));
    }

    /** Makes the diagram element show the given model element (and only it). */
    public static void setModelElement(DiagramElement element, EObject model) {
        // Cleared first so the element shows exactly the given model; passing null leaves it
        // showing none.
        element.getModelElements().clear();
        if (model != null) {
            element.getModelElements().add(model);
        }
    }

    /** Hands the model element to the action when it is of the given type. */
    public static <T> void withModel(DiagramElement element, Class<T> type, Consumer<T> action) {
        T model = getModelElementAs(element, type);
        if (model != null) {
            action.accept(model);
        }
    }

    /**
     * The nearest object of the given type among the object and its containers; for a diagram
     * element, the model element it shows counts too. Null when there is none.
     */
    public static Object findOwnerOfType(EObject object, Class<?> type) {
        for (EObject current = object; current != null; current = current.eContainer()) {
            // At each level the object itself is checked before the model element it shows, so a
            // matching diagram element wins over its own model; the walk then moves to the EMF
            // container.
            if (type.isInstance(current)) {
                return current;
            }
            if (current instanceof DiagramElement && isModelElementOf((DiagramElement) current, type)) {
                return getModelElement((DiagramElement) current);
            }
        }
        return null;
    }

    /**
     * Of two elements, the one whose top-left corner is higher up (on a tie, further left); a null
     * element gives the other one.
     */
    public static DiagramElement topLeftOf(DiagramElement first, DiagramElement second) {
        if (first == null || second == null) {
            return first == null ? second : first;
        }
        // A new EdgeGeometry is made per call; an element without bounds loses to one that has
        // them.
        EdgeGeometry geometry = new EdgeGeometry();
        Bounds a = geometry.getBounds(first);
        Bounds b = geometry.getBounds(second);
        if (a == null || b == null) {
            return a == null ? second : first;
        }
        // Y decides first, X only on equal Y, and a full tie keeps first; for example, with (x, y)
        // bounds at (10, 20) and (5, 20) the second wins, but at (10, 20) and (5, 30) the first
        // does.
        if (b.getY() < a.getY() || (b.getY() == a.getY() && b.getX() < a.getX())) {
            return second;
        }
        return first;
    }

    /** The edges whose source is the element (see edgesOf). */
    public static Stream<Edge> outgoingEdges(DiagramElement element) {
        return element == null ? Stream.empty() : edgesOf(element, element.getSourceEdges());
    }

    /** The edges whose target is the element (see edgesOf). */
    public static Stream<Edge> incomingEdges(DiagramElement element) {
        return element == null ? Stream.empty() : edgesOf(element, element.getTargetEdges());
    }

    /** Every object contained (directly or not) in the given one, depth first. */
    public static Iterator<EObject> allContents(EObject object) {
        return object.eAllContents();
    }

    /**
     * The edges that are in the element's diagram, and those in no diagram yet that join a shape in
     * none yet (made together, their add still to run). An edge taken out of the diagram between
     * two shapes still in it (an undone link) names its ends but is no longer one of their edges.
     */
    private static Stream<Edge> edgesOf(DiagramElement element, List<? extends net.dalvavo.dd.di.Edge> edges) {
        DiagramElement diagram = diagramOf(element);
        // By operator precedence this reads as same diagram OR (edge in no diagram AND an end in
        // no diagram), so an unplaced edge whose ends are both placed is dropped; when the element
        // itself is in no diagram, every unplaced edge passes the first test. Only notation edges
        // are returned.
        return edges.stream().filter(edge -> diagramOf(edge) == diagram || diagramOf(edge) == null
                && (diagramOf(edge.getSource()) == null || diagramOf(edge.getTarget()) == null))
                .filter(Edge.class::isInstance).map(Edge.class::cast);
    }

    /** The diagram holding the element, or null when it is in none. */
    private static DiagramElement diagramOf(DiagramElement element) {
        DiagramElement root = element;
        // Climbs owning elements, not EMF containers; a top that is not a Diagram means the
        // element is not placed in one.
        while (root.getOwningElement() != null) {
            root = root.getOwningElement();
        }
        return root instanceof Diagram ? root : null;
    }
}
