/*
 * Stand-in for the host's project model: a facet of a project.
 */
package net.dalvavo.project;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The part of a project that one tool contributes, found by its id: it contains that tool's models
 * (for the STAMP facet, the analysis first).
 */
public interface Facet extends EObject {

    @SuppressWarnings("unchecked")
    default EList<EObject> getElements() {
        return (EList<EObject>) eGet(eClass().getEStructuralFeature("elements"));
    }
}
