/*
 * Stand-in for the host's notation model: a shape of a notation diagram.
 */
package net.dalvavo.notation;

import app.stamp.ui.EdgeGeometry;
import net.dalvavo.dd.dc.Bounds;

/** A notation shape; its location constraint (e.g. a Location) places it. */
public interface Shape extends DiagramElement, net.dalvavo.dd.di.Shape {

    /**
     * Its own bounds; a shape placed by its location only has the bounds that EdgeGeometry gives it
     * there (the default size, a label's size from its text).
     */
    @Override
    default Bounds getBounds() {
        Bounds bounds = net.dalvavo.dd.di.Shape.super.getBounds();
        return bounds != null || getLocationConstraint() == null ? bounds : new EdgeGeometry().getBounds(this);
    }

    default LocationConstraint getLocationConstraint() {
        return (LocationConstraint) eGet(eClass().getEStructuralFeature("locationConstraint"));
    }

    default void setLocationConstraint(LocationConstraint locationConstraint) {
        eSet(eClass().getEStructuralFeature("locationConstraint"), locationConstraint);
    }
}
