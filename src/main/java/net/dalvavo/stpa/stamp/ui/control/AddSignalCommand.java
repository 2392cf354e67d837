/*
 * Adds a control action or feedback label to a link edge. execute takes the set edge, or else the
 * first selected element that adapts to STAMPEdge, and requires its model element to be of the
 * subclass's link class. If no shape was set, it builds a label wrapping the subclass's new signal
 * and places it below the existing label with the largest y. The add runs as a CreateChildCommand
 * in a scheduled CommandJob, after which postExecute selects the shape and finishes editing.
 * Subclasses supply only the signal and the link class.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.CommandJob;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.JobRunner;

import java.util.Collections;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.common.ecore.EcoreAdapters;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.Location;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Size;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class AddSignalCommand extends ActionCommand {

    private Shape shape;
    private STAMPEdge edge;
    /**
     * Passed to finishEdit in postExecute; stays false unless setRefreshAfter is called.
     */
    private boolean refreshAfter = false;
    /**
     * Insertion position within the edge's owned elements; NO_INDEX until setIndex parses a
     * number.
     */
    private int index = CommandParameter.NO_INDEX;

    /**
     * Sets the position at which the STAMPLabel (ControlAction/Feedback) is added.
     */
    @Override
    public void setIndex(String str) {

        // Text that is not an integer, such as "abc" or null, throws NumberFormatException and
        // leaves the previous index unchanged.
        try {
            index = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void setEdge(STAMPEdge edge) {
        this.edge = edge;
    }

    public void setRefreshAfter(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
    }

    @Override
    public void execute() {
        // An edge given through setEdge wins. Otherwise the selection is searched, and the result
        // is kept in the field.
        if (edge == null) {
            edge = findSelectedEdge();
        }

        // Stops with no change when there is no edge or its model element is not of getLinkClass,
        // for example a feedback link given to AddControlActionCommand.
        if (!isValidEdge(edge)) {
            return;
        }

        final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(edge);

        // A shape given through setShape is used as is. Only a created label gets a fresh signal
        // from createSignal.
        if (shape == null) {
            shape = STAMPNotationFactory.eINSTANCE.createSTAMPLabel();
            DiagramElementUtil.setModelElement(shape, createSignal());
        }

        // The new label takes the last label's location x, and its y plus that label's height plus
        // 5. For example, last at (10, 40) with height 20 gives (10, 65). With no other label, no
        // location constraint is set here.
        STAMPLabel lastLabel = findLastLabel();
        if (lastLabel != null) {
            Location location = (Location) lastLabel.getLocationConstraint();

            // A label without a location constraint counts as being at (0, 0), so the new label
            // goes to (0, height + 5).
            if (location == null) {
                location = NotationFactory.eINSTANCE.createLocation(0, 0);
            }

            final Bounds bounds = new EdgeGeometry().getBounds(lastLabel);
            final Size size = NotationFactory.eINSTANCE.createSize(bounds.getWidth(), bounds.getHeight());

            if (location != null) {
                ((STAMPLabel) shape).setLocationConstraint(NotationFactory.eINSTANCE.createLocation(location.getX(),
                        location.getY() + size.getHeight() + 5));
            }
        }

        // The command is built now from the current shape, edge and index. postExecute is
        // registered to run once the job is done.
        Command command = createCommand(editingDomain);
        CommandJob job = new CommandJob(editingDomain, command);
        JobRunner.whenDone(job, true).thenRun(this::postExecute);
        job.schedule();
    }

    private boolean isValidEdge(STAMPEdge edge) {
        return edge != null && DiagramElementUtil.isModelElementOf(edge, getLinkClass());
    }

    protected abstract Signal createSignal();

    protected abstract Class<? extends Link> getLinkClass();

    /**
     * Returns the edge's STAMPLabel with the largest bounds y. Non-labels and the shape being
     * added are skipped. Stored bounds are preferred and computed bounds used otherwise, while
     * labels with neither are skipped. On equal y the earlier label wins, and the result is null
     * when no label qualifies.
     */
    private STAMPLabel findLastLabel() {
        EdgeGeometry edgeGeometry = new EdgeGeometry();

        EList<DiagramElement> elements = edge.getOwnedElements();
        STAMPLabel last = null;
        double max = Double.NEGATIVE_INFINITY;

        for (DiagramElement element : elements) {
            if (!(element instanceof STAMPLabel) || element == shape) {
                continue;
            }
            STAMPLabel label = (STAMPLabel) element;
            Bounds bounds = label.getBounds() != null ? label.getBounds()
                    : edgeGeometry.computeBounds(label);
            if (bounds == null) {
                continue;
            }
            double y = bounds.getY();
            if (y > max) {
                max = y;
                last = label;
            }
        }
        return last;
    }

    /**
     * Returns the first selected element of the active diagram view that adapts to STAMPEdge.
     * Returns null when there is no view, no selection, or no such element.
     */
    private STAMPEdge findSelectedEdge() {
        DiagramElement[] elements = null;
        DiagramView view = AppContext.instance.getActiveDiagramView();
        if (view != null) {
            elements = view.getSelectedElements();
        }

        if (elements != null) {
            for (DiagramElement element : elements) {
                STAMPEdge edge = EcoreAdapters.adapt(STAMPEdge.class, element);
                if (edge != null) {
                    return edge;
                }
            }
        }
        return null;
    }

    /**
     * @param domain EditingDomain
     */
    public Command createCommand(TransactionalEditingDomain domain) {
        // Without both a shape and an edge the result is UnexecutableCommand, so a call before
        // setup yields a command that cannot run.
        if (shape == null || edge == null) {
            return UnexecutableCommand.INSTANCE;
        }

        // Adds the shape to the edge's owned elements at index; with NO_INDEX it is appended. The
        // edge is passed as the affected object.
        return CreateChildCommand.create(domain, edge,
                new CommandParameter(edge, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, shape, index),
                Collections.singleton(edge));
    }

    /**
     * Post execution.
     */
    protected void postExecute() {

        // Selects the added shape in the active view, then ends editing there with the
        // refreshAfter flag.
        if (AppContext.instance != null) {
            DiagramView view = AppContext.instance.getActiveDiagramView();
            if (view != null) {
                view.selectShape(shape);
            }
        }

        if (AppContext.instance.getActiveDiagramView() != null) {
            AppContext.instance.getActiveDiagramView().finishEdit(refreshAfter);
        }
    }
}
