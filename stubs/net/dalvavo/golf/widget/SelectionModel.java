/*
 * Stand-in for the host's selection model (golf widget): the objects selected in a view, with
 * listeners told of each change.
 */
package net.dalvavo.golf.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** An ordered selection without duplicates. */
public class SelectionModel {

    private final List<Object> selection = new ArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** The selected objects, in selection order (a copy). */
    public List<Object> getSelection() {
        return new ArrayList<>(selection);
    }

    /** Replaces the selection. */
    public void setSelection(Collection<?> objects) {
        selection.clear();
        for (Object object : objects) {
            if (object != null && !selection.contains(object)) {
                selection.add(object);
            }
        }
        fireChanged();
    }

    /** Adds the object to the selection. */
    public void addSelection(Object object) {
        if (object != null && !selection.contains(object)) {
            selection.add(object);
            fireChanged();
        }
    }

    public void clearSelection() {
        if (!selection.isEmpty()) {
            selection.clear();
            fireChanged();
        }
    }

    public boolean isSelected(Object object) {
        return selection.contains(object);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
