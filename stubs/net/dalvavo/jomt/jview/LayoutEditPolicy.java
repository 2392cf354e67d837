/*
 * Stand-in for the host's layout edit policy (jview): how a view lays out its children when it is
 * moved or laid out.
 */
package net.dalvavo.jomt.jview;

/** Lays out the host view's children; relocate hands the host's new location to relocateChildren. */
public class LayoutEditPolicy extends EditPolicy {

    public LayoutEditPolicy(Object host) {
        super(host);
    }

    /** The host was placed at (x, y) (diagram coordinates): its children follow. */
    public void relocate(double x, double y) {
        relocateChildren(x, y);
    }

    /** Places the children for the host at (x, y); nothing by default. */
    protected void relocateChildren(double x, double y) {
    }
}
