/*
 * Stand-in for the host widget toolkit's RowSelection: the selected rows of a grid, by row object
 * (e.g. a table Tuple), in selection order.
 */
package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RowSelection {

    private final List<Object> elements;

    /** The row objects. */
    public RowSelection(List<?> elements) {
        this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
    }

    /** The row objects. */
    public List<Object> getElements() {
        return elements;
    }

    /** The first selected row's object, or null when no row is selected. */
    public Object getFirstElement() {
        return elements.isEmpty() ? null : elements.get(0);
    }
}
