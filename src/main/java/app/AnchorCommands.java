/*
 * Builds an EMF set command that puts a RatioAnchor on one end of an edge. The command comes back
 * unexecuted, so the caller runs it through the domain's command stack to make it undoable.
 */
package app;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.RatioAnchor;

/** Commands that set where an edge meets its ends. */
public final class AnchorCommands {

    /** The anchor at the edge's source. */
    public static final int ANCHOR_1 = 1;
    /** The anchor at the edge's target. */
    public static final int ANCHOR_2 = 2;

    private AnchorCommands() {
    }

    /**
     * Sets the edge's source anchor (ANCHOR_1) or target anchor (ANCHOR_2). The request (what the
     * change is made for) may be null.
     */
    public static Command create(EditingDomain domain, Object request, Edge edge, int which, RatioAnchor anchor) {
        // Only ANCHOR_1 picks the source anchor; any other number, such as 2 or 0, picks the
        // target anchor.
        String feature = which == ANCHOR_1 ? "sourceAnchor" : "targetAnchor";
        return SetCommand.create(domain, edge, edge.eClass().getEStructuralFeature(feature), anchor);
    }
}
