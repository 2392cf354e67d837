package app.stamp.ui;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.dc.Bounds;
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
        EdgeGeometry geometry = new EdgeGeometry();
        Bounds a = geometry.getBounds(first);
        Bounds b = geometry.getBounds(second);
        if (a == null || b == null) {
            return a == null ? second : first;
        }
        if (b.getY() < a.getY() || (b.getY() == a.getY() && b.getX() < a.getX())) {
            return second;
        }
        return first;
    }

    /** The edges of the element's diagram whose source is the element. */
    public static Stream<Edge> outgoingEdges(DiagramElement element) {
        return edgesOf(element).filter(edge -> edge.getSource() == element);
    }

    /** The edges of the element's diagram whose target is the element. */
    public static Stream<Edge> incomingEdges(DiagramElement element) {
        return edgesOf(element).filter(edge -> edge.getTarget() == element);
    }

    /** Every object contained (directly or not) in the given one, depth first. */
    public static Iterator<EObject> allContents(EObject object) {
        return object.eAllContents();
    }

    private static Stream<Edge> edgesOf(DiagramElement element) {
        if (element == null) {
            return Stream.empty();
        }
        // The diagram: the outermost diagram element holding the element.
        EObject root = element;
        while (root.eContainer() instanceof DiagramElement) {
            root = root.eContainer();
        }
        Iterable<EObject> contents = root::eAllContents;
        return StreamSupport.stream(contents.spliterator(), false)
                .filter(Edge.class::isInstance).map(Edge.class::cast);
    }
}
