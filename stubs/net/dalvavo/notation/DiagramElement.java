/*
 * Stand-in for the host's notation model: an element of a notation diagram.
 */
package net.dalvavo.notation;

/** A diagram element of the host's notation. */
public interface DiagramElement extends net.dalvavo.dd.di.DiagramElement {
}
