package app.stamp.ui;

/**
 * The adapter type under which a notation object's view is asked for (ShapeAdapterFactory).
 */
public interface DiagramIdentity {
}
