package app.stamp.ui;

/**
 * Marks a view that shows a reference; a component shape holding one may be resized.
 */
public interface ReferenceMarker {
}
