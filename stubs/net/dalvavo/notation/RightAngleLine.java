/*
 * Stand-in for the host's notation model: a right-angle line constraint.
 */
package net.dalvavo.notation;

/** A line constraint drawing an edge with horizontal and vertical segments only. */
public interface RightAngleLine extends LineConstraint {
}
