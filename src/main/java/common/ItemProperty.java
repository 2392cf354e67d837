package common;

/**
 * One property of a row's element, as a table column shows it: its id.
 */
public interface ItemProperty {

    /** The id the property's values are read and written by (a feature name, or a key object). */
    Object getId();
}
