/*
 * Builds, without executing it, a compound command that gives a diagram element new bounds and,
 * for notation shapes, a matching Location.
 */
package app.stamp.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Shape;

/** Commands that give a shape new bounds. */
public final class BoundsCommands {

    private BoundsCommands() {
    }

    /**
     * Sets the shape's bounds to a copy of the given ones; a notation shape's Location moves to
     * their top-left corner too. The request may be null.
     */
    public static Command createSetBounds(EditingDomain domain, ShapeCreationRequest request, DiagramElement shape,
            Bounds bounds) {
        CompoundCommand command = new CompoundCommand("Set bounds");
        // A new Bounds is built from the values, so the caller's Bounds object itself is never put
        // into the model; the given bounds must not be null.
        command.append(SetCommand.create(domain, shape, shape.eClass().getEStructuralFeature("bounds"),
                DCFactory.eINSTANCE.createBounds(bounds.getX(), bounds.getY(), bounds.getWidth(),
                        bounds.getHeight())));
        if (shape instanceof Shape) {
            // For example, bounds (5, 5, 80, 40) give a Location at (5, 5), which keeps both
            // position records of a notation shape in step.
            command.append(SetCommand.create(domain, shape,
                    shape.eClass().getEStructuralFeature("locationConstraint"),
                    NotationFactory.eINSTANCE.createLocation(bounds.getX(), bounds.getY())));
        }
        return command;
    }
}
