/*
 * Stand-in for the host's drag-and-drop mode (ui control mode): installed on a diagram view, it
 * accepts drops (e.g. of model elements dragged from the project tree, see DragContext) and hands
 * each accepted drop to handleDrop.
 */
package net.dalvavo.ui.control.mode;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import app.stamp.ui.EdgeView;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jview.DiagramView;

/** Handles drops on the diagram view. */
public abstract class DiagramDnDMode extends DiagramMode {

    @Override
    public void install(Object view) {
        super.install(view);
        Component target = ((DiagramView) view).getCanvas();
        new DropTarget(target, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                GeomPoint point = toWorldPoint(event);
                EdgeView topmost = (EdgeView) selectTopmost(findViewsAt(point, 0, true));
                if (!acceptsDrop(topmost)) {
                    event.rejectDrop();
                    return;
                }
                event.acceptDrop(DnDConstants.ACTION_COPY);
                handleDrop(event);
                event.dropComplete(true);
            }
        }, true);
    }

    /** The drop's point in diagram coordinates. */
    protected GeomPoint toWorldPoint(DropTargetDropEvent event) {
        return new GeomPoint(coordinates.toWorldCoordX(event.getLocation().x),
                coordinates.toWorldCoordY(event.getLocation().y));
    }

    /** Whether a drop onto the view (the topmost under the pointer, the diagram's own view on empty space) is taken. */
    protected boolean acceptsDrop(EdgeView view) {
        return view != null && getDiagramElement(view) != null;
    }

    /** Handles an accepted drop. */
    protected abstract void handleDrop(DropTargetDropEvent dropEvent);
}
