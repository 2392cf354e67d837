/*
 * Stand-in for the host's create-relation mode (ui control mode): press the primary button on the
 * source view, release it on the target view, and a new edge (with its new model element) joins
 * them, each end anchored where the button was pressed or released inside its view. Subclasses
 * make the edge and the model element and say which ends are allowed.
 */
package net.dalvavo.ui.control.mode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.EdgeView;
import app.stamp.ui.MouseButtons;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.ui.control.ModelContainers;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/** Draws a new edge from a source view to a target view. */
public abstract class CreateRelationMode extends DiagramMode {

    /** The source view picked by the press, or null. */
    protected EdgeView sourceElement;
    /** The target view picked by the release, or null. */
    protected EdgeView targetElement;
    /**
     * The points of the new edge, from source to target: where the button was pressed and where it
     * was released (no bend points between them by default).
     */
    protected List<Point> points = new ArrayList<>();

    /** A new, empty edge. */
    protected abstract Edge createEdge();

    /** The new edge's model element; none by default. */
    protected EModelElement createModelElement() {
        return null;
    }

    /** The object the new edge shows (the model element by default). */
    protected EObject createElementObject() {
        return createModelElement();
    }

    /** The new edge's line; a right-angle line by default. */
    protected LineConstraint createLineConstraint() {
        return NotationFactory.eINSTANCE.createRightAngleLine();
    }

    /** The view that can be connected for the view under the pointer (the view itself by default). */
    protected EdgeView findConnectableView(EdgeView selected) {
        return selected;
    }

    /** The target for the view under the pointer, or null for none. */
    protected EdgeView selectTarget(EdgeView selected) {
        return findConnectableView(selected);
    }

    /** Whether the element may be the source (any element by default). */
    public boolean canBeSource(DiagramElement de) {
        return de != null;
    }

    /** Whether the element may be the target (any element by default). */
    public boolean canBeTarget(DiagramElement de) {
        return de != null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!MouseButtons.isPrimary(e)) {
            return;
        }
        sourceElement = null;
        targetElement = null;
        points.clear();
        EdgeView view = (EdgeView) selectTopmost(findViewsAt(getWorldPoint(e), 0, false));
        EdgeView source = view == null ? null : findConnectableView(view);
        if (source != null && canBeSource(getDiagramElement(source))) {
            sourceElement = source;
            points.add(toPoint(getWorldPoint(e)));
        }
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseButtons.isPrimary(e) || sourceElement == null) {
            return;
        }
        EdgeView view = (EdgeView) selectTopmost(findViewsAt(getWorldPoint(e), 0, false));
        EdgeView target = view == null ? null : selectTarget(view);
        if (target != null && canBeTarget(getDiagramElement(target))) {
            targetElement = target;
            points.add(toPoint(getWorldPoint(e)));
            onMouseEvent(e);
        }
        sourceElement = null;
        targetElement = null;
        points.clear();
        e.consume();
    }

    /**
     * Creates the edge from sourceElement to targetElement, anchored at the first and last of the
     * points, and fires the command that adds it to the diagram.
     */
    protected void onMouseEvent(MouseEvent event) {
        final DiagramElement source = getDiagramElement(sourceElement);
        final DiagramElement target = getDiagramElement(targetElement);
        final Edge edge = createEdge();
        final EObject model = createElementObject();
        if (model != null) {
            edge.getModelElements().add(model);
            setEnd(model, "source", firstModel(source));
            setEnd(model, "target", firstModel(target));
        }
        edge.eSet(edge.eClass().getEStructuralFeature("source"), source);
        edge.eSet(edge.eClass().getEStructuralFeature("target"), target);
        edge.eSet(edge.eClass().getEStructuralFeature("lineConstraint"), createLineConstraint());
        edge.eSet(edge.eClass().getEStructuralFeature("sourceAnchor"), anchorAt(source, points.get(0)));
        edge.eSet(edge.eClass().getEStructuralFeature("targetAnchor"), anchorAt(target, points.get(points.size() - 1)));
        final DiagramElement diagram = getDiagram();
        fireCommand(new CommandEvent(event.getSource(), event.getID(), "CreateRelation", new ActionCommand() {
            @Override
            public void execute() {
                TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
                CompoundCommand command = new CompoundCommand();
                Command addModel = ModelContainers.createAddCommand(domain, model, source, target);
                if (addModel != null) {
                    command.append(addModel);
                }
                command.append(AddCommand.create(domain, diagram,
                        DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, edge));
                domain.getCommandStack().execute(command);
            }
        }, event.getModifiers()));
        canvas.selectShape(edge);
    }

    private static Point toPoint(GeomPoint point) {
        return DCFactory.eINSTANCE.createPoint(point.getX(), point.getY());
    }

    /** The anchor at the point's place in the element's bounds (its middle along a side of no length). */
    private static RatioAnchor anchorAt(DiagramElement element, Point point) {
        EdgeGeometry geometry = new EdgeGeometry();
        Bounds bounds = geometry.getBounds(element);
        Point location = geometry.getLocation(element);
        return NotationFactory.eINSTANCE.createRatioAnchor(
                bounds.getWidth() > 0 ? (point.getX() - location.getX()) / bounds.getWidth() : 0.5,
                bounds.getHeight() > 0 ? (point.getY() - location.getY()) / bounds.getHeight() : 0.5);
    }

    private static EObject firstModel(DiagramElement element) {
        return element == null || element.getModelElements().isEmpty() ? null : element.getModelElements().get(0);
    }

    /** Sets the model element's end reference (e.g. a link's source) when it has one that fits. */
    private static void setEnd(EObject model, String name, EObject end) {
        EStructuralFeature feature = model.eClass().getEStructuralFeature(name);
        if (end != null && feature instanceof EReference && !feature.isMany()
                && ((EReference) feature).getEReferenceType().isInstance(end)) {
            model.eSet(feature, end);
        }
    }
}
