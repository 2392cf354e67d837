package app.stamp.ui;

/**
 * How a label provider labels an element.
 */
public enum LabelConstants {

    /** The label the element's item provider gives (its type and name), with its icon. */
    DEFAULT,

    /** The element's name only, with its icon. */
    NAME
}
