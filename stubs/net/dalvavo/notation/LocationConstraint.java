/*
 * Stand-in for the host's notation model: how a shape is placed.
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** What places a shape on its diagram (a Location is the absolute kind). */
public interface LocationConstraint extends EObject {
}
