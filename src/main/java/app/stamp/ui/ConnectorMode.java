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

/**
 * Link mode whose id and icon depend on the context type: control action or feedback. Any other
 * context defines no mode.
 */
public class ConnectorMode extends LinkMode {
    public ConnectorMode(ViewContext coreContext) {
        super(coreContext);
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
        // The current selection is saved and cleared before delegating. It is put back only when
        // the superclass reports that the click was not handled.
        SelectionModel selectionModel = targetView.getSelectionModel();
        List selectedObjects = selectionModel.getSelection();
        selectionModel.clearSelection();

        this.getModeContext().resetState();

        boolean result = super.clickedAt(targetView, point, nTimes);
        if (!result) {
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
     * Gives null for non-edge models and (0, 0) when the edge has no end point or no nearest
     * segment. Otherwise it places the node's top-left corner on an ellipse around the end point.
     * That ellipse's semi-axes are the node's width and height, and the direction is perpendicular
     * to the nearest segment. Example: a left-to-right segment gives an angle of -90°, r = height,
     * and for a 40×20 node the result is (cx-20, cy-30).
     */
    protected GeomPoint computeAnchorPoint(EdgeView ownedElement, NodeView nodeView, GeomPoint defaultPosition) {
        Object bModel = ownedElement.getModel();
        if (!(bModel instanceof Edge)) {
            return null;
        }

        EdgeGeometry geometry = new EdgeGeometry();

        Point aPoint = geometry.getStartPoint(bModel);
        Point cPoint = geometry.getEndPoint(bModel, null, aPoint);
        if (cPoint != null) {
            List<Point> linkPoints = geometry.getPoints(bModel, aPoint);
            Line2D nearestAB = findNearestSegment(PointFactory.toGeomPoints(linkPoints), PointFactory.toGeomPoint(cPoint));
            if (nearestAB != null) {
                double radB = Math.atan2((nearestAB.getY2() - nearestAB.getY1()), (nearestAB.getX2() - nearestAB.getX1())) + Math.toRadians(-90);

                double widthB = nodeView.getWidth();
                double heightB = nodeView.getHeight();

                double rMaxB = Math.sqrt(1
                        / (Math.pow(Math.sin(radB), 2) / Math.pow(heightB, 2)
                                + Math.pow(Math.cos(radB), 2)
                                        / Math.pow(widthB, 2)));
                double rB = Math.abs(rMaxB);
                double x = rB * Math.cos(radB);
                double y = rB * Math.sin(radB);
                return new GeomPoint(cPoint.getX() + x - nodeView.getWidth() / 2, cPoint.getY() + y - nodeView.getHeight() / 2);
            }
        }

        return new GeomPoint(0, 0);
    }

    protected boolean isSnapEnabled() {
        return false;
    }
}
