/*
 * Wraps a notation object as a node in a tree of views. Each view keeps its model, a parent link
 * and an ordered list of held objects, and answers adapter requests from its model. Parent and
 * held views are kept apart, so add does not set the added view's parent, and the caller links
 * both sides.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;

/**
 * A view on the diagram canvas: the element of the notation model it shows (its model), the view
 * it sits in (its parent) and the views it holds (child views, or the views of a highlight group).
 * The view adapters of the notation objects (ShapeAdapterFactory) are subtypes. A view adapts to
 * what its model is or adapts to (e.g. the notation element, for the property tabs).
 */
public class EdgeView implements ListItem, IAdaptable {

    private Object model;
    private EdgeView parent;
    /**
     * This list can hold any objects, not only views; getChildren picks out the EdgeViews.
     */
    private final List<Object> views = new ArrayList<>();

    /** An empty view group, e.g. a highlight. */
    public EdgeView() {
    }

    /** A view of the notation object. */
    public EdgeView(Object model) {
        this.model = model;
    }

    /** The notation object this view shows, or null for a group. */
    public Object getModel() {
        return model;
    }

    /** The view this one sits in, or null at the top. */
    public EdgeView getParent() {
        return parent;
    }

    public void setParent(EdgeView parent) {
        this.parent = parent;
    }

    /** Adds a view to this one. */
    public void add(Object view) {
        views.add(view);
    }

    /** Removes every view held. */
    public void clear() {
        views.clear();
    }

    /** The views held, in order. */
    public Collection<Object> getViews() {
        // Returns the live list, so changes the caller makes to it change this view.
        return views;
    }

    /** The child views (the held views that are views themselves). */
    public List<EdgeView> getChildren() {
        List<EdgeView> children = new ArrayList<>();
        for (Object view : views) {
            if (view instanceof EdgeView) {
                children.add((EdgeView) view);
            }
        }
        return children;
    }

    /** What the canvas draws and selects for this view: the diagram element shown. */
    public Object getView() {
        return model;
    }

    @Override
    public Object getElement() {
        // The result is null for a group view and for any model that is not a diagram element.
        return model instanceof DiagramElement ? model : null;
    }

    @Override
    public Object getPresentation() {
        return this;
    }

    @Override
    public Object findOfType(Class<?> type) {
        return ChildrenCollector.findFirst(this, type::isInstance);
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // A model of the requested type is returned as it is. Otherwise Adapters.adapt asks the
        // model's own adapters and the registered factories, allowing plug-in activation, and a
        // group view gets null.
        if (adapter.isInstance(model)) {
            return adapter.cast(model);
        }
        return model == null ? null : Adapters.adapt(model, adapter, true);
    }
}
