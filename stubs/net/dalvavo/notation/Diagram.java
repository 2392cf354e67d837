/*
 * Stand-in for the host's notation model: a notation diagram.
 */
package net.dalvavo.notation;

/** A diagram of the host's notation; plug-in diagrams and table views extend it. */
public interface Diagram extends DiagramElement, net.dalvavo.dd.di.Diagram {
}
