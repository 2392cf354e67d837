/*
 * A type with no methods of its own for factories of connection edit parts, with a nested Provider
 * through which a view hands out its factory.
 */
package app.stamp.ui;

/**
 * Makes the parts that present the connections (edges) of a view.
 */
public interface ConnectionEditPartFactory {

    /** Supplies a view's connection edit part factory. */
    interface Provider {

        ConnectionEditPartFactory getEditPartFactory();
    }
}
