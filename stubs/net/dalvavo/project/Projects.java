/*
 * Stand-in for the host's project lookup: finds the project that a model object, a resource or a
 * resource set belongs to.
 */
package net.dalvavo.project;

import java.util.ArrayList;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/** Finds the project of an object, a resource or a resource set. */
public final class Projects {

    private Projects() {
    }

    /**
     * The project the given notifier belongs to, or null. An object inside a project gives that
     * project (its root container); any other object, a resource or a resource set gives the first
     * project that is a root object of a resource of the resource set (of the resource alone when it
     * is in none).
     */
    public static Project getProject(Notifier notifier) {
        if (notifier instanceof EObject) {
            EObject root = EcoreUtil.getRootContainer((EObject) notifier);
            if (root instanceof Project) {
                return (Project) root;
            }
            Resource resource = ((EObject) notifier).eResource();
            return resource == null ? null : getProject(resource);
        }
        if (notifier instanceof Resource) {
            Resource resource = (Resource) notifier;
            return resource.getResourceSet() != null ? getProject(resource.getResourceSet()) : projectIn(resource);
        }
        if (notifier instanceof ResourceSet) {
            for (Resource resource : new ArrayList<>(((ResourceSet) notifier).getResources())) {
                Project project = projectIn(resource);
                if (project != null) {
                    return project;
                }
            }
        }
        return null;
    }

    private static Project projectIn(Resource resource) {
        for (EObject root : resource.getContents()) {
            if (root instanceof Project) {
                return (Project) root;
            }
        }
        return null;
    }
}
