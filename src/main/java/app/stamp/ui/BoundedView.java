/*
 * Exposes a view's left edge, top edge and width in diagram coordinates.
 */
package app.stamp.ui;

/**
 * A view with bounds on the canvas, in diagram coordinates.
 */
public interface BoundedView {

    double getLeft();

    double getTop();

    double getWidth();
}
