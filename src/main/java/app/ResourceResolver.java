package app;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the application's resource strings (dialog texts, default sizes, feature switches) in
 * the bundle app/resources.properties.
 */
public class ResourceResolver {

    private static final String BUNDLE_NAME = "app.resources";

    private final ResourceBundle bundle;

    public ResourceResolver() {
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /** The string for the key, or null when the bundle has none. */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
