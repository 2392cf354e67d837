/*
 * Menu handler that, for a control action selected in a UCA table, opens the first shape of that
 * action found in the table's linked control structure diagram. canExecute searches for the shape
 * and stores it in a field, and execute hands that stored element to an open-model command run by
 * the controller. Execute therefore relies on canExecute having run for the current selection.
 */
package app.stamp.ui;

import common.ElementQuery;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jcontrol.OpenModelFromPrjCommand;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.UCATable;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler
@MenuCommand(id = "stpa.OpenModelFromPrjCommand", category = "edit.table")
@MenuItem(
		label = "%ucaTable_jumpToDiagramElement_label",
		tooltip = "%ucaTable_jumpToDiagramElement_tooltip")
public class JumpToDiagramElement {

	/**
	 * Written only by a successful canExecute; a failed evaluation leaves the previous value in
	 * place.
	 */
	private DiagramElement targetElement;

	@Execute
	public void execute() {
		OpenModelFromPrjCommand command = new OpenModelFromPrjCommand();
		command.setTarget(targetElement);
		GolfController.getInstance().execute(command);
	}

	@Evaluate
	public boolean canExecute(final Selection request) {
		Object modelElement = ElementQuery.getModelElement(request);
		if (!(modelElement instanceof ControlAction)) {
			return false;
		}
		List<DiagramElement> diagramElements = ControlActionDiagramFinder
				.findShapes((ControlAction) modelElement, getControlStructureDiagram(), DiagramElement.class);
		if (diagramElements.isEmpty()) {
			return false;
		}
		// When several shapes show the same control action, the first one in the finder's list
		// becomes the jump target.
		this.targetElement = diagramElements.get(0);
		return true;
	}

	/**
	 * Returns null unless the current editor's diagram is a UCA table; otherwise it returns the
	 * control structure diagram linked to that table, which is the diagram searched.
	 */
	private STAMPControlStructureDiagram getControlStructureDiagram() {
		Object diagram = AppContext.instance.getCurrentEditor().getDiagram();
		if (diagram instanceof UCATable) {
			UCATable ucaTable = (UCATable) diagram;
			return ucaTable.getControlStructureDiagram();
		}
		return null;
	}

}
