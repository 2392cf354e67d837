/*
 * Stand-in for the host's diagram selection (jview): what is selected in a diagram view.
 */
package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The items selected in a diagram view, in selection order. */
public class DiagramSelection {

    private final List<Object> selectedItems;

    public DiagramSelection(Collection<?> selectedItems) {
        this.selectedItems = Collections.unmodifiableList(new ArrayList<>(selectedItems));
    }

    public List<Object> getSelectedItems() {
        return selectedItems;
    }
}
