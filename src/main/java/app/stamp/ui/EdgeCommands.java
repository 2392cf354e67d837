/*
 * Builds the command that adds an edge between two diagram elements, after first storing the
 * requested end anchors on the edge itself.
 */
package app.stamp.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;

/** Commands that add an edge with given anchors between two diagram elements. */
public final class EdgeCommands {

    private EdgeCommands() {
    }

    /**
     * The command that adds the edge to the owner's owned elements, going from one element to the
     * other, meeting them at the given anchors (null: the ends' centres) and drawn with the line
     * constraint. The edge is not yet in a model, so its ends are set on it directly. The request
     * may be null.
     */
    public static Command createEdge(EditingDomain domain, ShapeCreationRequest request, DiagramElement owner,
            STAMPEdge edge, DiagramElement from, DiagramElement to, EObject fromAnchor, EObject toAnchor,
            LineConstraint line) {
        // The anchors are set by feature name before the factory builds the command, so the
        // command adds an edge that already carries them. An anchor that is not a RatioAnchor,
        // null included, leaves that end at its element's centre when EdgeGeometry draws it.
        edge.eSet(edge.eClass().getEStructuralFeature("sourceAnchor"), fromAnchor);
        edge.eSet(edge.eClass().getEStructuralFeature("targetAnchor"), toAnchor);
        return EdgeCommandFactory.createEdgeCommandInDiagram(domain, request, owner, edge, from, to, line);
    }
}
