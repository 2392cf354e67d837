/*
 * Stand-in for the host's link mode (jview): a policy on a link (edge) offering a mode that runs a
 * command on the link, e.g. adding a control action to it.
 */
package net.dalvavo.jomt.jview;

import java.util.List;

import javax.swing.Icon;

import app.stamp.ui.EdgeView;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Line2D;

/** A policy offering one mode on a link; the mode's id names the command class it runs. */
public class LinkMode extends EditPolicy {

    private String modeId;

    public LinkMode(Object context) {
        super(context);
    }

    /** Offers the mode: the id names a command class (no-argument constructor). */
    protected void defineMode(String id, Icon icon) {
        modeId = id;
        addModeEntry(id, icon);
    }

    /**
     * Runs the mode's command on the link this policy is for: the link is selected in the view
     * first, so the command finds it as the selection. Returns false when no mode is defined or
     * the id names no command class.
     *
     * @deprecated the host calls it on a click; kept for the modes that override it
     */
    @Deprecated
    public boolean clickedAt(DiagramView targetView, GeomPoint point, int nTimes) {
        if (modeId == null) {
            return false;
        }
        BaseCommand command;
        try {
            Object created = Class.forName(modeId, true, LinkMode.class.getClassLoader())
                    .getConstructor().newInstance();
            if (!(created instanceof BaseCommand)) {
                return false;
            }
            command = (BaseCommand) created;
        } catch (ReflectiveOperationException e) {
            return false;
        }
        Object model = getHost() instanceof EdgeView ? ((EdgeView) getHost()).getModel() : null;
        if (model instanceof DiagramElement) {
            targetView.selectShape((DiagramElement) model);
        }
        GolfController.getInstance().execute(command);
        return true;
    }

    /** The segment of the polyline nearest to the point, or null for fewer than two points. */
    protected Line2D findNearestSegment(List<GeomPoint> points, GeomPoint point) {
        Line2D nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 1; i < points.size(); i++) {
            Line2D segment = new Line2D(points.get(i - 1), points.get(i));
            double distance = segment.ptSegDist(point);
            if (distance < best) {
                best = distance;
                nearest = segment;
            }
        }
        return nearest;
    }
}
