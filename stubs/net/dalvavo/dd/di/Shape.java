/*
 * Stand-in for the host's diagram interchange (DI) model: a shape (a node) of a diagram.
 */
package net.dalvavo.dd.di;

import net.dalvavo.dd.dc.Bounds;

/** A diagram element drawn as a node; its bounds, when set, give its place and size. */
public interface Shape extends DiagramElement {

    default Bounds getBounds() {
        return (Bounds) eGet(eClass().getEStructuralFeature("bounds"));
    }
}
