/*
 * Stand-in for the host's diagram-common (DC) model: the bounds of a shape.
 */
package net.dalvavo.dd.dc;

import org.eclipse.emf.ecore.EObject;

/** A rectangle: top-left corner (x, y), width and height, in diagram coordinates. */
public interface Bounds extends EObject {

    default double getX() {
        return (Double) eGet(eClass().getEStructuralFeature("x"));
    }

    default double getY() {
        return (Double) eGet(eClass().getEStructuralFeature("y"));
    }

    default double getWidth() {
        return (Double) eGet(eClass().getEStructuralFeature("width"));
    }

    default double getHeight() {
        return (Double) eGet(eClass().getEStructuralFeature("height"));
    }
}
