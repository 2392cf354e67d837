package app.stamp.ui;

/**
 * Declares no methods; implementing it only tags a type.
 */
interface ShapeMarker {
    /**
     * Marker interface.
     */
}
