/*
 * Resolves selected objects and view items to the objects they stand for, and searches trees of
 * EdgeView items. ofType builds a mapping function to apply to a selection. collect wraps an
 * element's direct diagram-element children. The find methods search downward (depth first) or
 * upward (through parents) with a predicate. Every method is static and keeps no state.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.DiagramElement;

import net.dalvavo.emf.common.ecore.EcoreAdapters;

/**
 * Finds the diagram elements behind selected objects and view items: a selected object may be the
 * element itself or a view item (adapter) that stands for it.
 */
public final class ChildrenCollector {

    private ChildrenCollector() {
    }

    /**
     * Maps a selected object to the object of the given type it is or stands for (a view item's
     * diagram element, or what the platform adapters give), or to null.
     */
    public static <T> Function<Object, T> ofType(Class<T> type) {
        // A ListItem whose own class already fits the type is not unwrapped; it goes to the
        // adapter call below. Only when the item does not fit but its element does is the element
        // returned.
        return object -> {
            if (object instanceof ListItem && !type.isInstance(object)
                    && type.isInstance(((ListItem) object).getElement())) {
                return type.cast(((ListItem) object).getElement());
            }
            // Handles plain objects, and items whose element does not fit either; the result may
            // be null.
            return EcoreAdapters.adapt(type, object);
        };
    }

    /**
     * The view items of the diagram elements the element holds directly (a shape's compartments
     * and owned elements, a compartment's labels), in model order.
     */
    public static List<ListItem> collect(EObject element) {
        List<ListItem> items = new ArrayList<>();
        // A null element gives an empty list rather than an exception.
        if (element != null) {
            for (EObject child : element.eContents()) {
                // Only contents that are DiagramElements get an item; other contained objects are
                // skipped. Each item is a new EdgeView, so two calls give distinct wrappers for
                // the same children.
                if (child instanceof DiagramElement) {
                    items.add(new EdgeView(child));
                }
            }
        }
        return items;
    }

    /** The view itself or the first view below it (depth first) that the predicate accepts, or null. */
    public static EdgeView findFirst(EdgeView view, Predicate<EdgeView> predicate) {
        if (view == null) {
            return null;
        }
        // Pre-order: the view is tested before its children, and the first child subtree with a
        // match wins. For a tree A(B(C), D) where only C and D match, C is returned.
        if (predicate.test(view)) {
            return view;
        }
        for (EdgeView child : view.getChildren()) {
            EdgeView found = findFirst(child, predicate);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The object itself or, for a view item, the first item below it of the given type, or null. */
    public static Object findFirstOfType(Object object, Class<?> type) {
        if (object instanceof ListItem) {
            return ((ListItem) object).findOfType(type);
        }
        return type.isInstance(object) ? object : null;
    }

    /** The view itself or its nearest enclosing view that the predicate accepts, or null. */
    public static EdgeView findEnclosing(EdgeView view, Predicate<EdgeView> predicate) {
        // Starts at the view itself, so a matching view is its own enclosing view; null comes back
        // after the topmost view, whose parent is null, fails the test.
        for (EdgeView current = view; current != null; current = current.getParent()) {
            if (predicate.test(current)) {
                return current;
            }
        }
        return null;
    }
}
