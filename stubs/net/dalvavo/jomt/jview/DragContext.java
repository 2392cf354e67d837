/*
 * Stand-in for the host's drag context (jview): the model objects being dragged (e.g. from the
 * project tree), so a drop target can read them.
 */
package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The objects of the drag in progress. */
public final class DragContext {

    private static List<Object> draggedObjects = Collections.emptyList();

    private DragContext() {
    }

    /** The objects being dragged (empty when no drag is in progress). */
    public static synchronized List<Object> getDraggedObjects() {
        return draggedObjects;
    }

    /** Starts a drag of the objects (an empty collection ends it). */
    public static synchronized void setDraggedObjects(Collection<?> objects) {
        draggedObjects = Collections.unmodifiableList(new ArrayList<>(objects));
    }
}
