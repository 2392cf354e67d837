/*
 * Narrows the common copy command: an element must pass the base handler's copy check and must
 * also not be a STAMP label or compartment.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.ui.menu.annotation.Handler;

@Handler(commands = "common.Copy")
public class CopyHandler extends CopyBaseHandler {

	@Override
	protected boolean isCopyable(DiagramElement de) {
		return super.isCopyable(de)
				&& !(de instanceof STAMPLabel || de instanceof STAMPCompartment);
	}

}
