/*
 * Stand-in for the host's notation model: how an edge's line is drawn.
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** The way an edge's line runs between its ends; this plain kind is a straight line. */
public interface LineConstraint extends EObject {
}
