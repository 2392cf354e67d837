/*
 * Decides which diagram elements the common delete-from-diagram command may remove. The STAMP
 * diagram, labels and shapes of link ends are refused, and STAMP elements backed by a note or note
 * anchor are kept.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.NoteAnchor;
import net.dalvavo.stpa.stamp.notation.STAMPDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.ui.menu.annotation.Handler;

import org.eclipse.emf.ecore.EObject;

@Handler(commands = "common.DeleteFromDiagram")
public class DeleteFromDiagramHandler extends DeleteBaseHandler {

	@Override
	protected boolean isDeletable(DiagramElement de) {
		if (de instanceof STAMPDiagram || de instanceof STAMPLabel
				|| isLinkEndShape(de)) {
			return false;
		} else if (de instanceof STAMPDiagramElement) {
			EObject eo = DiagramElementUtil.getModelElement(de);
			// A STAMP element without a model element stays deletable; otherwise only notes and
			// note anchors block deletion.
			return eo == null || !(eo instanceof Note || eo instanceof NoteAnchor);
		}
		// Elements outside the STAMP notation classes reach this line and are deletable.
		return true;
	}

	private boolean isLinkEndShape(DiagramElement de) {
		return de instanceof STAMPShape && DiagramElementUtil.isModelElementOf(de, LinkEnd.class);
	}

}
