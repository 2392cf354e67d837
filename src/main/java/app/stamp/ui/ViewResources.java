/*
 * Supplies the bundle of view strings and tells whether dialogs should order their buttons the
 * macOS way.
 */
package app.stamp.ui;

import java.util.ResourceBundle;

/**
 * The strings of the plug-in's views and dialogs (bundle app/stamp/ui/view.properties) and the
 * platform's button order.
 */
public final class ViewResources {

    private static final String BUNDLE_NAME = "app.stamp.ui.view";

    private ViewResources() {
    }

    /** The bundle of view strings. */
    public static ResourceBundle getBundle() {
        // ResourceBundle.getBundle caches loaded bundles, so repeated calls do not reload them; a
        // missing bundle throws MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /** Whether dialogs put Cancel before OK, as on macOS; OK comes first elsewhere. */
    public static boolean isReversedButtonOrder() {
        // An unset os.name falls back to the empty string, which means OK comes first.
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
