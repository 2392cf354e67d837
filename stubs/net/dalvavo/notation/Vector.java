/*
 * Stand-in for the host's notation model: a displacement (x, y).
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EObject;

/** A displacement by x and y, e.g. the offset of a move. */
public interface Vector extends EObject {
}
