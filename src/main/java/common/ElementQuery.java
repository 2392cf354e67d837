package common;

import net.dalvavo.table.Tuple;

/** Reads objects of a type out of selections and other iterables. */
public final class ElementQuery {

    private ElementQuery() {
    }

    /** The first item, or null when there is none. */
    public static Object first(Iterable<?> items) {
        if (items != null) {
            for (Object item : items) {
                return item;
            }
        }
        return null;
    }

    /** The model object of the first selected item: a row tuple's first element's, else the item. */
    public static Object getModelElement(Iterable<?> items) {
        Object item = first(items);
        if (item instanceof Tuple) {
            Tuple tuple = (Tuple) item;
            return tuple.getElements().isEmpty() ? null : tuple.getValue(0);
        }
        return item;
    }
}
