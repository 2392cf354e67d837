package app.stamp.ui;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.ShapeCommands;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.Vector;

/** Commands that move diagram elements. */
public final class MoveCommands {

    private MoveCommands() {
    }

    /**
     * Moves the shapes among the elements by the vector; edges follow their ends, and their labels
     * (placed relative to the edge's middle) follow the edges. The request and
     * diagram say what the move is made for (the request may be null).
     */
    public static Command createMove(EditingDomain domain, ShapeCreationRequest request, Diagram diagram,
            Vector vector, Collection<?> elements) {
        double dx = (Double) vector.eGet(vector.eClass().getEStructuralFeature("x"));
        double dy = (Double) vector.eGet(vector.eClass().getEStructuralFeature("y"));
        EdgeGeometry geometry = new EdgeGeometry();
        CompoundCommand command = new CompoundCommand("Move");
        for (Shape shape : ElementStreams.ofType(elements, Shape.class).toList()) {
            Bounds bounds = geometry.getBounds(shape);
            if (bounds != null) {
                command.append(ShapeCommands.moveShape(domain, request, shape,
                        DCFactory.eINSTANCE.createPoint(bounds.getX() + dx, bounds.getY() + dy)));
            }
        }
        return command.isEmpty() ? IdentityCommand.INSTANCE : command;
    }
}
