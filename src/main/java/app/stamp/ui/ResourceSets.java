/*
 * Static helpers over resource sets; unloadAll unloads every resource and then empties the set's
 * resource list.
 */
package app.stamp.ui;

import java.util.ArrayList;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Operations on whole resource sets.
 */
public final class ResourceSets {

    private ResourceSets() {
    }

    /** Unloads every resource of the set and removes them from it. */
    public static void unloadAll(ResourceSet resourceSet) {
        // Iterating a copy keeps the loop independent of any change the unloads make to the set's
        // list.
        for (Resource resource : new ArrayList<>(resourceSet.getResources())) {
            resource.unload();
        }
        resourceSet.getResources().clear();
    }
}
