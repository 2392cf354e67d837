/*
 * Narrows the common paste command: an element must pass the base handler's paste check and must
 * also not be a STAMP label or compartment.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.ui.menu.annotation.Handler;

@Handler(commands = "common.Paste")
public class PasteHandler extends PasteBaseHandler {

	@Override
	protected boolean isPasteable(DiagramElement de) {
		return super.isPasteable(de)
				&& !(de instanceof STAMPLabel || de instanceof STAMPCompartment);
	}

}
