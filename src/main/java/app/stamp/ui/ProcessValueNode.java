package app.stamp.ui;

import net.dalvavo.notation.NotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * The view of a label showing a process value.
 */
public class ProcessValueNode extends StampLabelEditor {

    public ProcessValueNode(STAMPLabel label) {
        super(label);
    }

    /** Moves the shape to (x, y) relative to its owner, through its editing domain. */
    public void setLocation(double x, double y) {
        STAMPShape shape = (STAMPShape) getDiagramElement();
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(shape);
        if (domain != null) {
            domain.getCommandStack().execute(SetCommand.create(domain, shape,
                    shape.eClass().getEStructuralFeature("locationConstraint"),
                    NotationFactory.eINSTANCE.createLocation(x, y)));
        }
    }
}
