/*
 * Stand-in for the host's create-shape command (ui control): adds a new shape to a parent diagram
 * element, at a position. Modes fire it; model commands take its EMF command (toCommand).
 */
package net.dalvavo.ui.control;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.ShapeCreationRequest;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.notation.NotationFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Creates a shape: the shape is added to the parent's owned elements; when a position is set, the
 * shape (a notation shape) is placed there first. Executed, it runs on the parent's editing
 * domain's command stack, so it can be undone.
 */
public class CreateShapeCommand extends ActionCommand {

    private DiagramElement parent;
    private Shape shape;
    private Point position;

    /** The diagram element (diagram or shape) the new shape goes into. */
    public void setParent(DiagramElement parent) {
        this.parent = parent;
    }

    public DiagramElement getParent() {
        return parent;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Where the shape is placed, in diagram coordinates (it is kept relative to the parent); null
     * keeps the shape's own location.
     */
    public void setPosition(Point position) {
        this.position = position;
    }

    /** What the shape is created for (diagram, point, parent shape): the parent and position say it. */
    public void setRequest(ShapeCreationRequest request) {
    }

    /** Whether shift was held when the creation was asked for: creation is the same either way. */
    public void setShiftDown(boolean shiftDown) {
    }

    /**
     * The EMF command that adds the shape to the parent, at the position if one is set. A model
     * element of the shape that no model object contains yet is added to the model too, into the
     * nearest model object (of the parent, then of its owners) that can contain it.
     */
    public Command toCommand(TransactionalEditingDomain domain) {
        if (position != null && shape instanceof net.dalvavo.notation.Shape) {
            Point origin = parent instanceof Diagram ? null : new EdgeGeometry().getLocation(parent);
            double x = position.getX() - (origin == null ? 0 : origin.getX());
            double y = position.getY() - (origin == null ? 0 : origin.getY());
            ((net.dalvavo.notation.Shape) shape).setLocationConstraint(NotationFactory.eINSTANCE.createLocation(x, y));
        }
        CompoundCommand command = new CompoundCommand();
        for (EObject model : shape.getModelElements()) {
            Command add = ModelContainers.createAddCommand(domain, model, parent);
            if (add != null) {
                command.append(add);
            }
        }
        command.append(AddCommand.create(domain, parent, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, shape));
        return command.unwrap();
    }

    /** Adds the shape through the parent's editing domain. */
    @Override
    public void execute() {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(parent);
        if (domain != null && parent != null && shape != null) {
            domain.getCommandStack().execute(toCommand(domain));
        }
    }
}
