/*
 * Gives XML resources UTF-8 as both their encoding and their default save option, and returns any
 * resource unchanged otherwise, so the call can be chained.
 */
package app.stamp.ui;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Prepares a new resource for saving: XML resources are written in UTF-8.
 */
public final class ResourceInitializer {

    private ResourceInitializer() {
    }

    /** Prepares the resource and returns it. */
    public static Resource initialize(Resource resource) {
        if (resource instanceof XMLResource) {
            XMLResource xml = (XMLResource) resource;
            xml.setEncoding("UTF-8");
            // Saves that rely on the default options also write UTF-8.
            xml.getDefaultSaveOptions().put(XMLResource.OPTION_ENCODING, "UTF-8");
        }
        return resource;
    }
}
