/*
 * Provides the single EMF plug-in object for the STAMP model, built with no delegate resource
 * locators.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/** The STAMP model plug-in: its resources are found beside its classes. */
public final class StampPlugin extends EMFPlugin {

    public static final StampPlugin INSTANCE = new StampPlugin();

    private StampPlugin() {
        // The empty array means lookups fall back to no other plug-in's resources.
        super(new ResourceLocator[0]);
    }

    /** No OSGi bundle runs this plug-in, so EMF locates its resources from its class location. */
    @Override
    public ResourceLocator getPluginResourceLocator() {
        return null;
    }
}
