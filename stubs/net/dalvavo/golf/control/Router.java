/*
 * Stand-in for the host's edge router (golf control): how edges to a view are routed.
 */
package net.dalvavo.golf.control;

/** Routes the edges attached to a view. */
public interface Router {
}
