/*
 * Stand-in for the host's resize edit policy (jview): whether a view may be resized.
 */
package net.dalvavo.jomt.jview;

/** Allows resizing the host view. */
public class ResizeEditPolicy extends EditPolicy {

    public ResizeEditPolicy(Object host) {
        super(host);
    }

    /** Whether the host may be resized (yes, unless a subclass says otherwise). */
    public boolean canResize() {
        return true;
    }
}
