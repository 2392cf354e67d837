package common;

/**
 * One property of a row's element, as a table column shows it: its id and its display name.
 */
public interface ItemProperty {

    /** The id the property's values are read and written by (a feature name, or a key object). */
    Object getId();

    /** The name shown for the property, e.g. as a column header. */
    String getDisplayName();
}
