/*
 * Hands out a new ShapeWrapper for each graphical shape; the registry keeps no state and caches
 * nothing.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPGraphicalShape;

/**
 * The views of graphical shapes (shapes drawn as figures rather than model elements).
 */
public final class AdapterRegistry {

    /** The one registry. */
    public static final AdapterRegistry INSTANCE = new AdapterRegistry();

    private AdapterRegistry() {
    }

    /** A new view of the graphical shape. */
    public EdgeView createAdapter(STAMPGraphicalShape shape) {
        // Each call gives a separate view, even for the same shape.
        return new ShapeWrapper(shape);
    }
}
