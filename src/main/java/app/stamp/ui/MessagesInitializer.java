package app.stamp.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Fills the public static String fields of a message class from its properties bundle.
 */
final class MessagesInitializer {

    /**
     * Loads the bundle for the default locale into the fields of the class.
     *
     * @param bundleName base name of the bundle
     * @param clazz message class whose field names are the keys
     * @param pluginId id of the plug-in that owns the bundle
     */
    static void initialize(String bundleName, Class<?> clazz, String pluginId) {
        NLS.initializeMessages(bundleName, clazz);
    }

    private MessagesInitializer() {
    }
}
