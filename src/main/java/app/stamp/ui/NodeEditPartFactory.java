package app.stamp.ui;

/**
 * Makes the parts that present a view's child nodes.
 */
public interface NodeEditPartFactory {

    /** Supplies a view's node edit part factory. */
    interface Provider {

        NodeEditPartFactory getEditPartFactory();
    }
}
