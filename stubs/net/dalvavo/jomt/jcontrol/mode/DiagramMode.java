/*
 * Stand-in for the host's diagram mode (jcontrol mode): the base of the modes that act on a
 * diagram view's canvas. Installed on a view, it reaches the canvas, its coordinates, its
 * highlights (overlay) and its diagram; commands it fires are run by the host's controller.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.stamp.ui.EdgeView;
import app.stamp.ui.SelectionSwitch;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jview.DiagramView;

/** A mode on a diagram view. */
public abstract class DiagramMode implements Mode {

    /** The canvas (the diagram view) the mode is installed on. */
    protected DiagramView canvas;
    /** Converts canvas coordinates to diagram coordinates (the same view). */
    protected DiagramView coordinates;
    /** Where pending selection switches come from (the same view). */
    protected DiagramView selectionSource;
    /** The highlights drawn above the diagram. */
    protected List<EdgeView> overlay = new ArrayList<>();

    @Override
    public void install(Object view) {
        canvas = (DiagramView) view;
        coordinates = canvas;
        selectionSource = canvas;
        overlay = canvas.getOverlay();
    }

    /** The diagram of the view. */
    protected Diagram getDiagram() {
        return canvas.getDiagram();
    }

    /** The event's point in diagram coordinates. */
    protected GeomPoint getWorldPoint(MouseEvent e) {
        return new GeomPoint(coordinates.toWorldCoordX(e.getX()), coordinates.toWorldCoordY(e.getY()));
    }

    /**
     * Runs the event's command: its argument when that is a command, else the command class the
     * event names.
     */
    protected void fireCommand(CommandEvent event) {
        if (event.getArgument() instanceof BaseCommand) {
            GolfController.getInstance().execute((BaseCommand) event.getArgument());
        } else {
            GolfController.getInstance().handleEvent(event);
        }
    }

    /** The supplier's views, computed while the view's tree is locked. */
    protected List<EdgeView> computeLocked(Supplier<List<EdgeView>> supplier) {
        synchronized (canvas) {
            return new ArrayList<>(supplier.get());
        }
    }

    /**
     * The views under the point (diagram coordinates), topmost last; the diagram's view first when
     * asked. The tolerance is the view's own.
     */
    protected List<EdgeView> findViewsAt(GeomPoint point, int tolerance, boolean includeDiagram) {
        return canvas.findViewsAt(point.getX(), point.getY(), includeDiagram);
    }

    /** The topmost of the views (the last), or null. */
    protected Object selectTopmost(List<EdgeView> views) {
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** Applies a pending selection switch (the stand-in's canvas starts none, so there is nothing to apply). */
    protected void applySelectionSwitch(MouseEvent e, SelectionSwitch selectionSwitch) {
    }

    /** The diagram element a view shows, or null. */
    protected DiagramElement getDiagramElement(EdgeView view) {
        return view != null && view.getModel() instanceof DiagramElement ? (DiagramElement) view.getModel() : null;
    }

    /** Whether the diagram element's first model element is of the type. */
    protected boolean isModelOfType(DiagramElement element, Class<?> type) {
        return element != null && !element.getModelElements().isEmpty()
                && type.isInstance(element.getModelElements().get(0));
    }
}
