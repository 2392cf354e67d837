/*
 * Adapts the host's CreateShapeCommand into an EMF CommandWrapper. create fills a
 * LoopStructureShapeCommand with the request, parent, shape and position. The private constructor
 * then converts it with toCommand for the given domain, so the result can go on an EMF command
 * stack.
 */
package app.stamp.ui;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.stpa.stamp.ui.control.mode.CreateComponentMode;
import net.dalvavo.ui.control.CreateShapeCommand;

import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The EMF command that creates a shape in a parent at a point (diagram coordinates), for the
 * plug-in's own creation tools; it runs the host's create-shape command, which on a control loop
 * diagram puts the shape's model element into the loop's control structure.
 */
public class CreateShapeCommandWrapper extends CommandWrapper {

    private CreateShapeCommandWrapper(CreateShapeCommand command, TransactionalEditingDomain domain) {
        // toCommand is called here, after create has set every property of the host command.
        super(command.toCommand(domain));
    }

    /** The command creating the shape in the parent at the location, for the request. */
    public static CreateShapeCommandWrapper create(TransactionalEditingDomain domain, ShapeCreationRequest request,
            DiagramElement parent, Shape shape, Point location) {
        CreateShapeCommand command = new CreateComponentMode.LoopStructureShapeCommand();
        command.setRequest(request);
        command.setParent(parent);
        command.setShape(shape);
        command.setPosition(location);
        return new CreateShapeCommandWrapper(command, domain);
    }
}
