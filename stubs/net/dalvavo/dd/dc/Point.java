/*
 * Stand-in for the host's diagram-common (DC) model: a point of a diagram.
 */
package net.dalvavo.dd.dc;

import org.eclipse.emf.ecore.EObject;

/** A point (x, y) in diagram coordinates. */
public interface Point extends EObject {

    default double getX() {
        return (Double) eGet(eClass().getEStructuralFeature("x"));
    }

    default void setX(double x) {
        eSet(eClass().getEStructuralFeature("x"), x);
    }

    default double getY() {
        return (Double) eGet(eClass().getEStructuralFeature("y"));
    }

    default void setY(double y) {
        eSet(eClass().getEStructuralFeature("y"), y);
    }
}
