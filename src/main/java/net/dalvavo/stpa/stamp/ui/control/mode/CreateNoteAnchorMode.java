/*
 * Drawing mode that connects a note to another diagram element with a note anchor edge. It
 * supplies the STAMP edge, the NoteAnchor model element and the line constraint that the inherited
 * relation-creation mode uses, and it narrows where an anchor may end. selectTarget and
 * canBeTarget share isLinkable: plain shapes and edges other than anchors qualify, and canBeTarget
 * also requires at least one end to be a note. Before the base class handles a mouse event, the
 * ends are swapped when needed so the note is always the source.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.ChildrenCollector;
import app.stamp.ui.EdgeView;

import java.awt.event.MouseEvent;
import java.util.Collections;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Shape;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.NoteAnchor;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.ui.control.mode.CreateRelationMode;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public class CreateNoteAnchorMode extends CreateRelationMode {

	@Override
	protected Edge createEdge() {
		return STAMPNotationFactory.eINSTANCE.createSTAMPEdge();
	}

	@Override
	protected EModelElement createModelElement() {
		return STAMPFactory.eINSTANCE.createNoteAnchor();
	}

	@Override
	protected void onMouseEvent(MouseEvent event) {
		DiagramElement source = getDiagramElement(sourceElement);
		// The anchor always starts at the note, so swap the ends if the source is not a note
		if (!isModelOfType(source, Note.class)) {
			EdgeView tmp = sourceElement;
			sourceElement = targetElement;
			targetElement = tmp;
			// Reversing the collected points keeps the bend points running from the new source to
			// the new target after the swap.
			Collections.reverse(points);
		}
		super.onMouseEvent(event);
	}

	@Override
	protected LineConstraint createLineConstraint() {
		return NotationFactory.eINSTANCE.createLineConstraint();
	}

	@Override
	protected EdgeView selectTarget(EdgeView selected) {
		selected = filterValidTargets(selected);

		DiagramElement e = getDiagramElement(selected);
		if (isLinkable(e)) {
			return selected;
		}

		return null;
	}

	private EdgeView filterValidTargets(EdgeView selected) {
		// Views whose element is a STAMP compartment, a STAMP label or the diagram itself fail the
		// predicate given to findEnclosing.
		return ChildrenCollector.findEnclosing(selected, view -> {
			DiagramElement e = getDiagramElement(view);
			EClass ec = e.eClass();
			if (ec == STAMPNotationPackage.Literals.STAMP_COMPARTMENT ||
					ec == STAMPNotationPackage.Literals.STAMP_LABEL) {
				return false;
			}
			if (e instanceof Diagram) {
				return false;
			}
			return true;
		});
	}

	public boolean isAcceptableTarget(DiagramElement target) {
		return isLinkable(target);
	}

	/**
	 * Check whether the target is connectable with the Note.
	 *
	 * @param target a target diagram element
	 * @return true if the target is connectable, false otherwise
	 */
	public boolean canBeTarget(DiagramElement target) {
		if (sourceElement == null) {
			return false;
		}
		DiagramElement source = getDiagramElement(sourceElement);
		if (!isLinkable(target)) {
			return false;
		}
		// Rejects linking an element to itself and pairs where neither end models a Note; for
		// example, two non-note shapes give false.
		if (source == target ||
				(!isModelOfType(target, Note.class) && !isModelOfType(source, Note.class))) {
			return false;
		}
		return true;
	}

	private boolean isLinkable(DiagramElement target) {
		if (target instanceof Shape && !(target instanceof GraphicalShape)) {
			return true;
		}
		// Anchors may attach to other edges, but not to another note anchor.
		if (target instanceof Edge && !isModelOfType(target, NoteAnchor.class)) {
			return true;
		}
		return false;
	}

    /**
     * Delegates so that both creation hooks yield a new NoteAnchor.
     */
    @Override
    protected EObject createElementObject() {
        return createModelElement();
    }

}
