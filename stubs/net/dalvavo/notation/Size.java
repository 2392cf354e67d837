/*
 * Stand-in for the host's notation model: a size (width and height).
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** A width and a height. */
public interface Size extends EObject {

    default double getHeight() {
        return (Double) eGet(eClass().getEStructuralFeature("height"));
    }
}
