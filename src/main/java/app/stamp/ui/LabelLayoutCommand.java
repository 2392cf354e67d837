package app.stamp.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;

/**
 * Places a label on the edge that owns it, when the command executes: the first label sits at the
 * middle of the edge (a label's location is relative to that middle), each further one 5 px below
 * the lowest other label, at that label's x.
 */
public class LabelLayoutCommand extends DeferredCommand {

    private static final double GAP = 5;

    private final EditingDomain domain;
    private final STAMPLabel label;

    public LabelLayoutCommand(EditingDomain domain, STAMPLabel label) {
        this.domain = domain;
        this.label = label;
    }

    @Override
    protected Command createCommand() {
        DiagramElement owner = label.getOwningElement();
        if (!(owner instanceof Edge)) {
            return IdentityCommand.INSTANCE;
        }
        EdgeGeometry geometry = new EdgeGeometry();
        Bounds lowest = null;
        for (DiagramElement element : owner.getOwnedElements()) {
            if (element != label && element instanceof STAMPLabel) {
                Bounds bounds = geometry.getBounds(element);
                if (bounds != null && (lowest == null || bounds.getY() > lowest.getY())) {
                    lowest = bounds;
                }
            }
        }
        double x;
        double y;
        if (lowest != null) {
            x = lowest.getX();
            y = lowest.getY() + lowest.getHeight() + GAP;
        } else {
            Point start = geometry.getStartPoint(owner);
            Point end = geometry.getEndPoint(owner, null, start);
            if (start == null || end == null) {
                return IdentityCommand.INSTANCE;
            }
            x = 0;
            y = 0;
        }
        return SetCommand.create(domain, label, label.eClass().getEStructuralFeature("locationConstraint"),
                NotationFactory.eINSTANCE.createLocation(x, y));
    }
}
