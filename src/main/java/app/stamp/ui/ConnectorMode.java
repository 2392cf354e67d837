/*
 * A link-drawing mode whose ID and icon depend on the context it is given. A control-action source
 * gets the control action icon and ID, a feedback link adapter gets the feedback ones, and any
 * other context defines no mode here. A click clears the view selection and resets the mode
 * context, then hands over to LinkMode; if that fails, the old selection is put back. The mode
 * reports that connections are not allowed, gives no default anchor and turns snapping off. It
 * places an edge end on a node by going outward from the edge's end point, at right angles to the
 * segment nearest that end.
 */
package app.stamp.ui;

import java.util.List;

import javax.swing.ImageIcon;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.Line2D;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.LinkMode;
import net.dalvavo.notation.Edge;
import net.dalvavo.stpa.stamp.provider.STAMPEditPlugin;

public class ConnectorMode extends LinkMode {
    public ConnectorMode(ViewContext coreContext) {
        super(coreContext);
        // The control-action test comes first, so a context that is both kinds gets the control
        // action mode.
        if (coreContext instanceof ControlActionSource) {
            Object icon = STAMPEditPlugin.getPlugin().getImage("full/suggest16/ControlAction");
            defineMode("net.dalvavo.stpa.stamp.ui.control.AddControlActionCommand", new ModeIcon((ImageIcon) IconProvider.INSTANCE.toIcon(icon, getIconSize())));
        } else if (coreContext instanceof FeedbackLinkAdapter) {
            Object icon = STAMPEditPlugin.getPlugin().getImage("full/suggest16/Feedback");
            defineMode("net.dalvavo.stpa.stamp.ui.control.AddFeedbackCommand", new ModeIcon((ImageIcon) IconProvider.INSTANCE.toIcon(icon, getIconSize())));
        }
    }

    @Override
    @Deprecated
    public boolean clickedAt(DiagramView targetView, GeomPoint point, int nTimes) {
        // The current selection is saved so it can be restored if the base click handling does not
        // accept the click.
        SelectionModel selectionModel = targetView.getSelectionModel();
        List selectedObjects = selectionModel.getSelection();
        // Selection and mode state are cleared before delegating, so the base handler starts from
        // an empty selection.
        selectionModel.clearSelection();

        this.getModeContext().resetState();

        boolean result = super.clickedAt(targetView, point, nTimes);
        if (!result) {
            // Clears any partial selection the failed attempt left, then restores the saved one.
            selectionModel.clearSelection();
            selectionModel.setSelection(selectedObjects);
        }
        return result;
    }

    public boolean allowsConnection() {
        return false;
    }

    public GeomPoint defaultAnchor(boolean isTarget, GeomPoint point) {
        return null;
    }

    /**
     * Returns null when the view's model is not an Edge. Returns the origin when the edge has no
     * end point or no segment is found near it. Otherwise the angle is the direction of the
     * nearest segment turned by -90 degrees. r is the radius, in that direction, of an ellipse
     * whose semi-axes are the node's full width and height. The result is end plus (r·cos, r·sin),
     * shifted by half the node size.
     */
    protected GeomPoint computeAnchorPoint(EdgeView ownedElement, NodeView nodeView, GeomPoint defaultPosition) {
        Object model = ownedElement.getModel();
        if (!(model instanceof Edge)) {
            return null;
        }

        EdgeGeometry geometry = new EdgeGeometry();

        Point start = geometry.getStartPoint(model);
        Point end = geometry.getEndPoint(model, null, start);
        if (end != null) {
            List<Point> linkPoints = geometry.getPoints(model, start);
            Line2D nearest = findNearestSegment(PointFactory.toGeomPoints(linkPoints), PointFactory.toGeomPoint(end));
            if (nearest != null) {
                // Example: a segment pointing right gives atan2 = 0, so the angle is -90°. A
                // segment pointing down gives 90°, so the angle is 0°.
                double angle = Math.atan2((nearest.getY2() - nearest.getY1()), (nearest.getX2() - nearest.getX1())) + Math.toRadians(-90);

                double width = nodeView.getWidth();
                double height = nodeView.getHeight();

                // With width 100 and height 40: at -90° the formula gives r = 40, offset (0, -40),
                // result (end.x - 50, end.y - 60); at 0° it gives r = 100, offset (100, 0), result
                // (end.x + 50, end.y - 20).
                double rMax = Math.sqrt(1
                        / (Math.pow(Math.sin(angle), 2) / Math.pow(height, 2)
                                + Math.pow(Math.cos(angle), 2)
                                        / Math.pow(width, 2)));
                double r = Math.abs(rMax);
                double x = r * Math.cos(angle);
                double y = r * Math.sin(angle);
                return new GeomPoint(end.getX() + x - nodeView.getWidth() / 2, end.getY() + y - nodeView.getHeight() / 2);
            }
        }

        // Fallback used when no end point or no nearest segment was found.
        return new GeomPoint(0, 0);
    }

    protected boolean isSnapEnabled() {
        return false;
    }
}
