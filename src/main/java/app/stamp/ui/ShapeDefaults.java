/*
 * Supplies, through one shared instance, the fixed size a new component shape gets when nothing
 * else sets it: 180 wide by 80 high.
 */
package app.stamp.ui;

/** The size a new component shape gets when nothing else gives one. */
public final class ShapeDefaults {

    /** The one instance. */
    public static final ShapeDefaults INSTANCE = new ShapeDefaults();

    private static final double DEFAULT_WIDTH = 180;
    private static final double DEFAULT_HEIGHT = 80;

    private ShapeDefaults() {
    }

    public double getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public double getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }
}
