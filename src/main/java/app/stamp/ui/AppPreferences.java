/*
 * Holds one mutable setting, the name of the default line class, without checking the name.
 */
package app.stamp.ui;

/**
 * The application's diagram preferences: the line class new edges are drawn with (the name of a
 * notation EClass, e.g. "RightAngleLine"; null for the default).
 */
public final class AppPreferences {

    /**
     * Null until set, which means the default line class is used.
     */
    private String defaultLineClass;

    /** The name of the line class for new edges, or null when none is chosen. */
    public String getDefaultLineClass() {
        return defaultLineClass;
    }

    public void setDefaultLineClass(String defaultLineClass) {
        this.defaultLineClass = defaultLineClass;
    }
}
