/*
 * Interaction mode that places a new component where the primary mouse button is released. Mouse
 * movement finds the topmost component shape under the cursor, highlights it in the overlay and
 * stores it in hoveredComponent. On release, a shape carrying a fresh model element is parented to
 * that component or to the diagram and fired as a CreateComponent command event. The protected
 * create methods let subclasses change the shape, model element or command.
 * LoopStructureShapeCommand stores elements drawn directly on a control loop diagram in the loop's
 * control structure.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.ChildrenCollector;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.EdgeView;
import app.stamp.ui.ListItem;
import app.stamp.ui.MouseButtons;
import app.stamp.ui.PointFactory;
import app.stamp.ui.ShapeCreationRequest;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.RepaintGuard;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.ui.control.CreateShapeCommand;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CreateComponentMode extends DiagramMode {

    /**
     * Written by mouseMoved and read by mouseReleased; null means the new shape goes on the
     * diagram.
     */
    protected STAMPComponentShape hoveredComponent = null;
    /**
     * Overlay view that highlights the hovered component; created once and emptied and refilled on
     * every move.
     */
    protected EdgeView            highlight        = null;

    public CreateComponentMode() {
        highlight = new EdgeView();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks are consumed because creation happens on release.
        e.consume();
    }

    protected STAMPShape createShape() {
        return STAMPNotationFactory.eINSTANCE.createSTAMPComponentShape();
    }

    protected EModelElement createModelElement() {
        return STAMPFactory.eINSTANCE.createComponent();
    }

    protected STAMPShape createShapeWithElement() {
        final STAMPShape shape = createShape();
        DiagramElementUtil.setModelElement(shape, createModelElement());
        return shape;
    }

    protected CreateShapeCommand createCommand() {
        return new LoopStructureShapeCommand();
    }

    /**
     * Creates a shape. A control loop diagram shows no model element of its own, so the model
     * element of a shape drawn on it (not in a component), a component or a link end, goes into the
     * control structure of the loop's control link.
     */
    public static class LoopStructureShapeCommand extends CreateShapeCommand {
        @Override
        public Command toCommand(TransactionalEditingDomain domain) {
            // For any parent other than a control loop diagram, the plain shape creation is used
            // unchanged.
            if (!(getParent() instanceof STAMPControlLoopDiagram)) {
                return super.toCommand(domain);
            }
            EObject element = DiagramElementUtil.getModelElement(getShape());
            // The add into the loop's control structure is chained before the shape creation,
            // forming one command. LinkEnd elements go to the link ends feature and every other
            // element to components.
            return AddCommand.create(domain, ((STAMPControlLoopDiagram) getParent()).getControlLoop().getStructure(),
                    element instanceof LinkEnd ? STAMPPackage.Literals.CONTROL_STRUCTURE__LINK_ENDS
                            : STAMPPackage.Literals.CONTROL_STRUCTURE__COMPONENTS,
                    element).chain(super.toCommand(domain));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseButtons.isPrimary(e)) {
            return;
        }
        // Screen coordinates are converted to world coordinates, which serve as both the shape
        // position and the request point.
        double x = coordinates.toWorldCoordX(e.getX());
        double y = coordinates.toWorldCoordY(e.getY());
        GeomPoint pos = new GeomPoint(x, y);

        final CreateShapeCommand command = createCommand();
        command.setShape(createShapeWithElement());
        command.setPosition(PointFactory.toPoint(pos));
        command.setRequest(new ShapeCreationRequest(getDiagram(), null, pos,
                hoveredComponent));
        // hoveredComponent reflects the last move; dragging also updates it because mouseDragged
        // delegates to mouseMoved.
        command.setParent(hoveredComponent == null ? getDiagram() : hoveredComponent);
        command.setShiftDown(e.isShiftDown());
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateComponent",
                command, e.getModifiers()));

        // Resets overlay, highlight and canvas state after the command is fired.
        clear();
        e.consume();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseButtons.isSecondary(e)) {
            return;
        }
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (MouseButtons.isSecondary(e)) {
            return;
        }
        mouseMoved(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        RepaintGuard.begin(canvas);
        overlay.remove(highlight);
        // The highlight is emptied first, so it is added back to the overlay only when a component
        // shape is under the cursor.
        highlight.clear();
        
        GeomPoint pos = getWorldPoint(e);
        ListItem item = findComponentItem(pos);
        
        if (item != null && item.getElement() instanceof STAMPComponentShape) {
            highlight.add(item.getPresentation());
            hoveredComponent = (STAMPComponentShape) item.getElement();
            canvas.invalidateLayers();
            canvas.repaintLayers();
        } else {
            hoveredComponent = null;
        }
        if (!highlight.getViews().isEmpty()) {
            overlay.add(highlight);
        }
        RepaintGuard.end(canvas);

        e.consume();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Escape clears the highlight and canvas state.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clear();
        }
    }

    private void clear() {
        overlay.remove(highlight);
        canvas.clear();
        canvas.resetState();
        canvas.repaint();
        highlight.clear();
    }
    
    /**
     * Collects views at the point under the lock, with arguments 1 and false passed through as
     * given. It keeps only views whose model is a STAMPComponentShape and returns the first
     * ListItem inside the topmost one, or null.
     */
    private ListItem findComponentItem(GeomPoint pos) {
        List<EdgeView> selectedViews = computeLocked(() -> {
            return findViewsAt(pos, 1, false);
        });
        selectedViews.removeIf(v -> {
            Object o = v.getModel();
            if (o instanceof STAMPComponentShape) {
                return false;
            }
            return true;
        });
        
        if (!selectedViews.isEmpty()) {
            return (ListItem) ChildrenCollector.findFirstOfType(selectTopmost(selectedViews), ListItem.class);
        }
        
        return null;
    }

}
