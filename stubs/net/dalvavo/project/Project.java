/*
 * Stand-in for the host's project model: a project, the root object of a project resource.
 */
package net.dalvavo.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A project: the root of a project resource, holding one facet per contributing tool. */
public interface Project extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Facet> getFacets() {
        return (EList<Facet>) eGet(eClass().getEStructuralFeature("facets"));
    }

    /** The facet of the given id, or null when the project has none. */
    default Facet getFacet(String id) {
        for (Facet facet : getFacets()) {
            if (id != null && id.equals(facet.eGet(facet.eClass().getEStructuralFeature("id")))) {
                return facet;
            }
        }
        return null;
    }
}
