/*
 * Stand-in for the host's notation model: a shape of a notation diagram.
 */
package net.dalvavo.notation;

/** A notation shape; its location constraint (e.g. a Location) places it. */
public interface Shape extends DiagramElement, net.dalvavo.dd.di.Shape {

    default LocationConstraint getLocationConstraint() {
        return (LocationConstraint) eGet(eClass().getEStructuralFeature("locationConstraint"));
    }

    default void setLocationConstraint(LocationConstraint locationConstraint) {
        eSet(eClass().getEStructuralFeature("locationConstraint"), locationConstraint);
    }
}
