/*
 * Lets a renderer ask for the text and icon of each item it shows; only getText must be supplied,
 * while the icon defaults to none and dispose to doing nothing.
 */
package app.stamp.ui;

import javax.swing.Icon;

/**
 * What a cell renderer asks about an item it shows: its text and icon.
 */
public interface RenderContext {

    /** The text shown for the element, or null for none. */
    String getText(Object element);

    /** The icon shown for the element, or null for none. */
    default Icon getIcon(Object element) {
        return null;
    }

    /** Releases what the context holds; the renderer using it is no longer used. */
    default void dispose() {
    }
}
