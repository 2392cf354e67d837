/*
 * Stand-in for the host's replacement mode (jview): a policy whose mode takes the place of one of
 * the host's standard modes (e.g. create shape); a click on the canvas creates at that point.
 */
package net.dalvavo.jomt.jview;

import javax.swing.Icon;

import net.dalvavo.golf.geom2D.GeomPoint;

/** A policy replacing a standard mode: clicks go to createShapeAt. */
public class ReplacementMode extends EditPolicy {

    public ReplacementMode(Object context) {
        super(context);
    }

    /** Offers this policy's mode under the standard mode's id, at the given toolbar position. */
    protected void redefineID(String id, int index, Icon icon) {
        addModeEntry(id, icon);
    }

    /** Offers this policy's mode as the default for the id. */
    protected void redefineDefaultID(String id, Icon icon) {
        addModeEntry(id, icon);
    }

    @Override
    public boolean clickedAt(DiagramView view, GeomPoint point, int nTimes) {
        return createShapeAt(view, point, nTimes);
    }

    /** Creates at the point; nothing by default. */
    public boolean createShapeAt(DiagramView view, GeomPoint point, int nTimes) {
        return false;
    }
}
