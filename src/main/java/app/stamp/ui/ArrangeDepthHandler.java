/*
 * Limits the common arrange-depth command by overriding the base handler's arrangeability test, so
 * the STAMP diagram itself, its edges and its labels cannot be arranged.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.ui.menu.annotation.Handler;

@Handler(commands = "common.ArrangeDepth")
public class ArrangeDepthHandler extends DiagramElementCommandHandler {

	@Override
	protected boolean isArrangeable(DiagramElement de) {
		return !(de instanceof STAMPDiagram
				|| de instanceof STAMPEdge
				|| de instanceof STAMPLabel);
	}

}
