/*
 * Builds, without executing it, a compound command that moves a shape by rewriting whichever
 * position data it carries: a notation Location, stored bounds, or both.
 */
package app;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.ShapeCreationRequest;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.NotationFactory;

/** Commands that place shapes. */
public final class ShapeCommands {

    private ShapeCommands() {
    }

    /**
     * Moves the shape's top-left corner to the point (in its owner's coordinates): a notation
     * shape gets a Location there, and bounds the shape has are moved along, keeping their size.
     * The request says what the move is made for and may be null.
     */
    public static Command moveShape(EditingDomain domain, ShapeCreationRequest request, Shape shape, Point point) {
        CompoundCommand command = new CompoundCommand("Move shape");
        if (shape instanceof net.dalvavo.notation.Shape) {
            command.append(SetCommand.create(domain, shape,
                    shape.eClass().getEStructuralFeature("locationConstraint"),
                    NotationFactory.eINSTANCE.createLocation(point.getX(), point.getY())));
        }
        // For example, stored bounds (10, 20, 100, 50) moved to point (40, 60) become (40, 60,
        // 100, 50); only x and y change.
        Bounds bounds = EdgeGeometry.stored(shape);
        if (bounds != null) {
            command.append(SetCommand.create(domain, shape, shape.eClass().getEStructuralFeature("bounds"),
                    DCFactory.eINSTANCE.createBounds(point.getX(), point.getY(), bounds.getWidth(),
                            bounds.getHeight())));
        }
        // An empty compound cannot be executed, so a shape with neither a Location nor bounds gets
        // the identity command, which executes and does nothing.
        return command.isEmpty() ? IdentityCommand.INSTANCE : command;
    }
}
