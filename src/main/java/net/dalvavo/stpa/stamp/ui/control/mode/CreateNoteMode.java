/*
 * Drawing mode that places a new note where the primary mouse button is released. mouseReleased
 * converts the screen position to world coordinates and builds a STAMP shape carrying a fresh Note
 * model element at that point. It wraps the shape in a create-shape command parented to the
 * current diagram and fires it as a "CreateNote" command event. Other mouse events are consumed,
 * except secondary-button presses and drags, and key events are ignored.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.SelectionSwitch;
import app.stamp.ui.MouseButtons;
import app.stamp.ui.PointFactory;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.ui.control.CreateShapeCommand;

public class CreateNoteMode extends DiagramMode {

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	protected STAMPShape createNoteShape() {
		return STAMPNotationFactory.eINSTANCE.createSTAMPShape();
	}

	protected Element createNoteElement() {
		return STAMPFactory.eINSTANCE.createNote();
	}

	/**
	 * Links the new shape to its Note element and fixes its location at the given world point;
	 * adding it to the diagram is left to the command.
	 */
	protected STAMPShape createShapeAt(Point location) {
		STAMPShape noteShape = createNoteShape();
		DiagramElementUtil.setModelElement(noteShape, createNoteElement());

		double x = location.getX();
		double y = location.getY();
		noteShape.setLocationConstraint(NotationFactory.eINSTANCE.createLocation(x, y));

		return noteShape;
	}

	protected CreateShapeCommand createShapeCommand() {
		return new CreateShapeCommand();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!MouseButtons.isPrimary(e)) {
			return;
		}
		// A pending selection switch is applied and hidden before the note is made, and focus
		// returns to the canvas.
		SelectionSwitch dragHandle = selectionSource.getSelectionSwitch();
		if (dragHandle != null) {
			applySelectionSwitch(e, dragHandle);
			dragHandle.setSelectionVisible(false);
			canvas.requestFocus();
		}

		double x = coordinates.toWorldCoordX(e.getX());
		double y = coordinates.toWorldCoordY(e.getY());
		GeomPoint p = new GeomPoint(x, y);

		CreateShapeCommand createShapeCommand = createShapeCommand();
		createShapeCommand.setShape(createShapeAt(PointFactory.toPoint(p)));
		createShapeCommand.setParent(getDiagram());
		createShapeCommand.setShiftDown(e.isShiftDown());
		canvas.resetState();

		fireCommand(new CommandEvent(
				e.getSource(),
				e.getID(),
				"CreateNote",
				createShapeCommand,
				e.getModifiers()
		));

		e.consume();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Secondary-button presses are left unconsumed so that other listeners still receive them.
		if (MouseButtons.isSecondary(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseButtons.isSecondary(e)) {
			return;
		}
		e.consume();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

}
