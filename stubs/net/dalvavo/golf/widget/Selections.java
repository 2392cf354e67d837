/*
 * Stand-in for the host widget toolkit's Selections: makes plain selections and reads them.
 */
package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Adapters;

public final class Selections {

    private Selections() {
    }

    /** A selection of the given objects, in this order. */
    public static Selection of(Object... objects) {
        return of(Arrays.asList(objects));
    }

    /** A selection of the given objects, in their iteration order. */
    public static Selection of(Collection<?> objects) {
        List<Object> list = Collections.unmodifiableList(new ArrayList<>(objects));
        return new Selection() {

            @Override
            public int size() {
                return list.size();
            }

            @Override
            public Iterator<Object> iterator() {
                return list.iterator();
            }

            @Override
            public String toString() {
                return "Selection" + list;
            }
        };
    }

    /**
     * The first selected object of the given type, or that adapts to it (a view gives the diagram
     * element it shows), or null when there is none.
     */
    public static <T> T getFirst(SelectionContext context, Class<T> type) {
        if (context == null || context.getSelection() == null) {
            return null;
        }
        for (Object object : context.getSelection()) {
            T adapted = object == null ? null : Adapters.adapt(object, type, true);
            if (adapted != null) {
                return adapted;
            }
        }
        return null;
    }
}
