package app.stamp.ui;

/**
 * Declares no methods; implementing it only tags a type.
 */
interface EditorMarker {
    /**
     * Marker interface.
     */
}
