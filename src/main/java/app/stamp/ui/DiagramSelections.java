/*
 * Turns a selection or a collection into a list by mapping each object through a function and
 * keeping only non-null results, so the function acts as filter and converter at once, e.g. o -> o
 * instanceof EObject ? (EObject) o : null. Every method returns a new modifiable list, empty for a
 * null context, selection or collection. count gives the selection's size, and filterByType is a
 * plain type filter.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionContext;

/**
 * Reads the objects of a selection through a function: each object is mapped, and the objects
 * mapped to null are dropped.
 */
public final class DiagramSelections {

    private DiagramSelections() {
    }

    /**
     * The mapped objects of the selection levels from..to: level 1 holds the selected objects
     * (deeper levels, the elements that selected diagram elements own, are never asked for).
     */
    public static <T> List<T> collect(SelectionContext context, int from, int to,
            Function<Object, ? extends T> function) {
        Selection selection = context == null ? null : context.getSelection();
        if (selection == null) {
            return new ArrayList<>();
        }
        List<Object> items = new ArrayList<>();
        // The selection is copied into a list so that the collection overload does the mapping for
        // both entry points.
        selection.forEach(items::add);
        return collect(items, from, to, function);
    }

    /** The mapped objects of the given levels of a collection of selected objects (see above). */
    public static <T> List<T> collect(Collection<?> items, int from, int to,
            Function<Object, ? extends T> function) {
        List<T> result = new ArrayList<>();
        // Results keep the items' order, and items that map to non-null values are kept even when
        // repeated.
        for (Object item : items == null ? Collections.emptyList() : items) {
            T mapped = function.apply(item);
            if (mapped != null) {
                result.add(mapped);
            }
        }
        return result;
    }

    /** The mapped objects of the selected objects (level 1). */
    public static <T> List<T> collect(SelectionContext context, Function<Object, ? extends T> function) {
        return collect(context, 1, 1, function);
    }

    /** The number of selected objects. */
    public static int count(SelectionContext context) {
        Selection selection = context == null ? null : context.getSelection();
        // A null context or a null selection counts as zero.
        return selection == null ? 0 : selection.size();
    }

    /** The objects of the given type in a source (a list, a grid selection). */
    public static <T> List<T> filterByType(Iterable<?> source, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object object : source) {
            if (type.isInstance(object)) {
                result.add(type.cast(object));
            }
        }
        return result;
    }
}
