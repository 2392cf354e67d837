package app.stamp.ui;

/**
 * An item of a diagram's view tree: the diagram element it shows and the view presenting it.
 */
public interface ListItem {

    /** The diagram element this item shows. */
    Object getElement();

    /** The view that presents the element on the canvas. */
    Object getPresentation();

    /** This item, or the first item below it, of the given type; null when there is none. */
    Object findOfType(Class<?> type);
}
