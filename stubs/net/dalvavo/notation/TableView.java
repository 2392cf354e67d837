/*
 * Stand-in for the host's notation model: a diagram shown as a table.
 */
package net.dalvavo.notation;

/** A diagram that a table editor shows instead of a diagram editor. */
public interface TableView extends Diagram {
}
