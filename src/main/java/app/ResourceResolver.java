/*
 * Resolves a string key against two sources in order: the bundle loaded once at construction, then
 * the plug-in preference bundle, which is fetched anew on each lookup.
 */
package app;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import app.stamp.ui.StampPreferenceBundle;

/**
 * Looks up the application's resource strings (dialog texts) in the bundle app/resources.properties,
 * and the plug-in's preferences (default sizes, feature switches) the host gives the code.
 */
public class ResourceResolver {

    private static final String BUNDLE_NAME = "app.resources";

    private final ResourceBundle bundle;

    public ResourceResolver() {
        // The bundle is loaded here, so if the app.resources bundle cannot be found the
        // constructor throws MissingResourceException.
        this.bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /**
     * The string for the key, else the plug-in's preference of that name (StampPreferenceBundle),
     * or null when neither has it.
     */
    public String getString(String key) {
        for (ResourceBundle source : new ResourceBundle[] {bundle, new StampPreferenceBundle().getPreferenceBundle()}) {
            try {
                // The first source that has the key wins, so a resource string hides a preference
                // of the same name.
                return source.getString(key);
            } catch (MissingResourceException e) {
                // next source
            }
        }
        return null;
    }
}
