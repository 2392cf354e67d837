package app.stamp.ui;

import net.dalvavo.golf.control.Router;

/**
 * The router of a component shape's edges: they go straight between the shapes' centres.
 */
public class RouterNode implements Router {

    private final ComponentShapeEditor host;

    public RouterNode(ComponentShapeEditor host) {
        this.host = host;
    }

    @Override
    public ComponentShapeEditor getHost() {
        return host;
    }
}
