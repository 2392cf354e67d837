/*
 * Stand-in for the host's notation model: an edge of a notation diagram.
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** A notation edge: anchors where it meets its source and target, and its line constraint. */
public interface Edge extends DiagramElement, net.dalvavo.dd.di.Edge {

    default EObject getSourceAnchor() {
        return (EObject) eGet(eClass().getEStructuralFeature("sourceAnchor"));
    }

    default EObject getTargetAnchor() {
        return (EObject) eGet(eClass().getEStructuralFeature("targetAnchor"));
    }

    default LineConstraint getLineConstraint() {
        return (LineConstraint) eGet(eClass().getEStructuralFeature("lineConstraint"));
    }
}
