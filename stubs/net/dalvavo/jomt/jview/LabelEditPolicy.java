/*
 * Stand-in for the host's label edit policy (jview): whether a view's label may be edited in place
 * on the canvas.
 */
package net.dalvavo.jomt.jview;

/** Allows editing the host view's label in place. */
public class LabelEditPolicy extends EditPolicy {

    public LabelEditPolicy(Object host) {
        super(host);
    }

    /** Whether the label may be edited (yes, unless a subclass says otherwise). */
    public boolean canEdit() {
        return true;
    }
}
