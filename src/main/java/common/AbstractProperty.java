package common;

/**
 * A property given by its id and display name, whose values its property source supplies.
 */
public abstract class AbstractProperty implements ItemProperty {

    private final Object id;
    private final String displayName;

    protected AbstractProperty(Object id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
