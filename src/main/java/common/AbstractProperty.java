/*
 * Implements ItemProperty by keeping the id given at construction and returning it; subclasses and
 * property sources provide the rest.
 */
package common;

/**
 * A property given by its id (and a display name, which the table's column header gives instead),
 * whose values its property source supplies.
 */
public abstract class AbstractProperty implements ItemProperty {

    private final Object id;

    protected AbstractProperty(Object id, String displayName) {
        this.id = id;
    }

    @Override
    public Object getId() {
        return id;
    }
}
