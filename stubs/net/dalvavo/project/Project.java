/*
 * Stand-in for the host's project model: a project, the root object of a project resource.
 */
package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;

/** A project: the root of a project resource, holding one facet per contributing tool. */
public interface Project extends EObject {

    /** The facet of the given id, or null when the project has none. */
    default Facet getFacet(String id) {
        @SuppressWarnings("unchecked")
        Iterable<Facet> facets = (Iterable<Facet>) eGet(eClass().getEStructuralFeature("facets"));
        for (Facet facet : facets) {
            if (id != null && id.equals(facet.eGet(facet.eClass().getEStructuralFeature("id")))) {
                return facet;
            }
        }
        return null;
    }
}
