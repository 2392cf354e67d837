/*
 * Stand-in for the host's plug-in bundle: what a plug-in registers with the host to contribute
 * its preferences.
 */
package net.dalvavo.project;

import java.util.ResourceBundle;

import org.eclipse.emf.common.util.ResourceLocator;

/** A plug-in's contribution of preferences to the host, identified by the plug-in and an id. */
public abstract class PluginBundle {

    protected PluginBundle(ResourceLocator plugin, String id) {
    }

    /** The resource bundle holding the plug-in's preference keys and default values. */
    public abstract ResourceBundle getPreferenceBundle();
}
