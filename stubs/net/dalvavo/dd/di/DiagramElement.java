/*
 * Stand-in for the host's diagram interchange (DI) model: an element of a diagram.
 */
package net.dalvavo.dd.di;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An element of a diagram: it contains child elements and shows model elements. */
public interface DiagramElement extends EObject {

    /** The child elements, contained by this element. */
    @SuppressWarnings("unchecked")
    default EList<DiagramElement> getOwnedElements() {
        return (EList<DiagramElement>) eGet(eClass().getEStructuralFeature("ownedElements"));
    }

    /** The model elements this element shows (referenced, not contained). */
    @SuppressWarnings("unchecked")
    default EList<EObject> getModelElements() {
        return (EList<EObject>) eGet(eClass().getEStructuralFeature("modelElements"));
    }

    /** The edges whose source is this element (the opposite of their source). */
    @SuppressWarnings("unchecked")
    default EList<Edge> getSourceEdges() {
        return (EList<Edge>) eGet(eClass().getEStructuralFeature("sourceEdges"));
    }

    /** The edges whose target is this element (the opposite of their target). */
    @SuppressWarnings("unchecked")
    default EList<Edge> getTargetEdges() {
        return (EList<Edge>) eGet(eClass().getEStructuralFeature("targetEdges"));
    }

    /** The diagram element whose owned elements hold this one, or null (e.g. for a diagram). */
    default DiagramElement getOwningElement() {
        return eContainer() instanceof DiagramElement ? (DiagramElement) eContainer() : null;
    }

    /**
     * The object this element belongs to: its owning element, or for a diagram the model element
     * (or facet) that holds it.
     */
    default EObject getOwner() {
        return eContainer();
    }
}
