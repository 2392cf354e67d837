/*
 * Builds the undoable step that adds a new STAMP edge to a diagram: the edge's source, target and
 * optional line constraint are set on it directly through its reflective features, and only the
 * insertion into the diagram's owned elements becomes an AddCommand. createEdgeCommand finds the
 * diagram by walking the start shape's containers and delegates.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Commands that add a new edge between two shapes to a diagram.
 */
public final class EdgeCommandFactory {

    private EdgeCommandFactory() {
    }

    /** Adds the edge to the diagram that holds the start shape (see createEdgeCommandInDiagram). */
    public static Command createEdgeCommand(TransactionalEditingDomain domain, STAMPEdge edge, STAMPShape start,
            STAMPShape end, EObject line) {
        Diagram diagram = EcoreUtils.getContainerOfType(Diagram.class, start);
        return createEdgeCommandInDiagram(domain, null, diagram, edge, start, end, line);
    }

    /**
     * The command that adds the edge to the diagram's owned elements, going from start to end and
     * drawn with the line (a LineConstraint such as a RightAngleLine). The edge is not yet in a
     * model, so its ends and line are set on it directly.
     *
     * @param owner the element the edge is made for, if any (unused)
     */
    public static Command createEdgeCommandInDiagram(EditingDomain domain, Object owner, DiagramElement diagram,
            STAMPEdge edge, DiagramElement start, DiagramElement end, EObject line) {
        // These sets happen when the command is built, not when it executes, so undoing the add
        // leaves the ends set on the detached edge.
        edge.eSet(edge.eClass().getEStructuralFeature("source"), start);
        edge.eSet(edge.eClass().getEStructuralFeature("target"), end);
        if (line != null) {
            edge.eSet(edge.eClass().getEStructuralFeature("lineConstraint"), line);
        }
        // The edge is appended after the diagram's existing owned elements.
        return AddCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, edge);
    }
}
