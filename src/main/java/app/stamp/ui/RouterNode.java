package app.stamp.ui;

import net.dalvavo.golf.control.Router;

/**
 * The router of a component shape's edges: they go straight between the shapes' centres.
 */
public class RouterNode implements Router {

    /** @param host the shape's view: straight edges need nothing of it */
    public RouterNode(ComponentShapeEditor host) {
    }
}
