/*
 * Stand-in for the host's notation model: an edge anchor given as ratios of the shape's bounds.
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** Where an edge end attaches: at fractions x and y (0..1) of the width and height of its shape. */
public interface RatioAnchor extends EObject {

    default double getX() {
        return (Double) eGet(eClass().getEStructuralFeature("x"));
    }

    default double getY() {
        return (Double) eGet(eClass().getEStructuralFeature("y"));
    }
}
