/*
 * Interaction mode that creates a link end where the primary mouse button is released. The release
 * applies and hides any pending selection switch. It then builds a STAMPShape carrying a fresh
 * LinkEnd, located at the world-space point, and fires it as a CreateLinkEnd command event
 * parented to the diagram. The command is a LoopStructureShapeCommand, so on a control loop
 * diagram the link end also joins the loop's control structure. The other mouse and key handlers
 * only consume events or do nothing.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.PointFactory;
import app.stamp.ui.MouseButtons;
import app.stamp.ui.SelectionSwitch;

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

public class CreateLinkEndMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
    }
    
    protected STAMPShape createShape() {
        return STAMPNotationFactory.eINSTANCE.createSTAMPShape();
    }

    protected Element createModelElement() {
        return STAMPFactory.eINSTANCE.createLinkEnd();
    }

    /**
     * The position travels in the shape's location constraint; the command created in
     * mouseReleased gets no separate position.
     */
    protected STAMPShape createShapeAt(Point pos) {
        final STAMPShape shape = createShape();
        DiagramElementUtil.setModelElement(shape, createModelElement());
        double x = pos.getX();
        double y = pos.getY();
        shape.setLocationConstraint(NotationFactory.eINSTANCE.createLocation(x, y));
        return shape;
    }

    protected CreateShapeCommand createShapeCommand() {
        return new CreateComponentMode.LoopStructureShapeCommand();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseButtons.isPrimary(e)) {
            return;
        }
        // A pending selection switch is applied and hidden before creation, and keyboard focus
        // returns to the canvas.
        SelectionSwitch selectionSwitch = selectionSource.getSelectionSwitch();
        if (selectionSwitch != null) {
            applySelectionSwitch(e, selectionSwitch);
            selectionSwitch.setSelectionVisible(false);
            canvas.requestFocus();
        }

        double x = coordinates.toWorldCoordX(e.getX());
        double y = coordinates.toWorldCoordY(e.getY());
        GeomPoint pos = new GeomPoint(x, y);
        final CreateShapeCommand command = createShapeCommand();
        command.setShape(createShapeAt(PointFactory.toPoint(pos)));
        command.setParent(getDiagram());
        command.setShiftDown(e.isShiftDown());
        // The current selection is cleared before the command event fires.
        canvas.clearSelection();
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateLinkEnd", command,
                e.getModifiers()));
        e.consume();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Secondary-button presses and drags stay unconsumed; every other mouse event is consumed.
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
