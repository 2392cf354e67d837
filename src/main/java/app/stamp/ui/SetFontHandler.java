/*
 * Allows the common set-font command on generic graphical shapes when their own canSetFont check
 * agrees. STAMP shapes qualify only when their model element is a note, a component or a signal,
 * and every other element is refused.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.ui.menu.annotation.Handler;

@Handler(commands = "common.SetFont")
public class SetFontHandler extends SetFontBaseHandler {

	@Override
	protected boolean isFontSettable(DiagramElement de) {
		// The GraphicalShape test comes first, so an element matching both types is decided by
		// canSetFont alone.
		if (de instanceof GraphicalShape) {
			return canSetFont((GraphicalShape) de);
		} else if (de instanceof STAMPShape) {
			STAMPShape shape = (STAMPShape) de;
			return isNoteShape(shape) || isComponentShape(shape) || isSignalShape(shape);
		}
		return false;
	}

	private boolean isSignalShape(STAMPShape shape) {
		return DiagramElementUtil.isModelElementOf(shape, Signal.class);
	}

	private boolean isComponentShape(STAMPShape shape) {
		return DiagramElementUtil.isModelElementOf(shape, Component.class);
	}

	private boolean isNoteShape(STAMPShape shape) {
		return DiagramElementUtil.isModelElementOf(shape, Note.class);
	}

}
