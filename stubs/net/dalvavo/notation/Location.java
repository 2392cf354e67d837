/*
 * Stand-in for the host's notation model: the absolute location of a shape.
 */
package net.dalvavo.notation;

/** A location constraint placing a shape's top-left corner at (x, y). */
public interface Location extends LocationConstraint {

    default double getX() {
        return (Double) eGet(eClass().getEStructuralFeature("x"));
    }

    default double getY() {
        return (Double) eGet(eClass().getEStructuralFeature("y"));
    }
}
