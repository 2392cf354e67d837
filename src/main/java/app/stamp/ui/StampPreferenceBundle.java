/*
 * Preference bundle registered with the STAMP plugin instance under the key "stamp";
 * getPreferenceBundle loads the Preferences resource bundle for the JVM's default locale on each
 * call.
 */
package app.stamp.ui;

import java.util.Locale;
import java.util.ResourceBundle;

import net.dalvavo.project.PluginBundle;

/**
 * 
 * The preference bundle of STAMP.
 *
 */
public class StampPreferenceBundle extends PluginBundle {

    public StampPreferenceBundle() {
        super(net.dalvavo.stpa.stamp.StampPlugin.INSTANCE, "stamp");
    }


    @Override
    public ResourceBundle getPreferenceBundle() {
        return ResourceBundle.getBundle("net.dalvavo.stpa.stamp.ui.Preferences", Locale.getDefault());
    }
    
}
