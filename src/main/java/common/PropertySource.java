package common;

import java.util.List;

/**
 * The properties of one element shown in a table row, read and written by property id.
 */
public interface PropertySource {

    /** The element the properties belong to. */
    Object getValue();

    /** The element's properties, in column order. */
    List<ItemProperty> getProperties();

    /** The value of the property with the id, or null when there is none. */
    Object getPropertyValue(Object id);

    /** Whether the property with the id holds a value other than its default. */
    boolean isPropertySet(Object id);

    /** Gives the property with the id its default value back. */
    void resetPropertyValue(Object id);

    /** Sets the property with the id to the value. */
    void setPropertyValue(Object id, Object value);
}
