package app.stamp.ui;

import javax.swing.Icon;

/**
 * Changes the text and icon a render context gives an element, e.g. adds a suffix to the text.
 */
public interface LabelDecorator {

    /** The text to show for the element, made from the base text. */
    String decorateText(String text, Object element);

    /** The icon to show for the element, made from the base icon. */
    Icon decorateIcon(Icon baseIcon, Object element);
}
