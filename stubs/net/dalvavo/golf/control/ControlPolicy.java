/*
 * Stand-in for the host's control policy (golf control): a policy type an edit-policy factory may
 * be asked for; it marks which controls a view offers.
 */
package net.dalvavo.golf.control;

/** A policy on the controls a view offers. */
public interface ControlPolicy {
}
