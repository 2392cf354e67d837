/*
 * Adds a compartment to a compartmentable shape and then selects views on the canvas. The shape
 * comes from setShape or the firing event, and createCommand builds an AddCommand into the shape's
 * compartments list. The command runs in a scheduled CommandJob. postExecute then clears the
 * canvas selection and adds the view of each item collected from the shape, repainting after each
 * one.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.ChildrenCollector;
import app.stamp.ui.AppContext;
import app.stamp.ui.CommandJob;
import app.stamp.ui.EdgeView;
import app.stamp.ui.JobRunner;
import app.stamp.ui.ListItem;

import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.golf.widget.DiagramCanvas;
import net.dalvavo.jomt.jview.PresentationComponent;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPCompartmentableShape;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * This appends a new compartment to a compartmentable shape, taken from setShape or else from the
 * PresentationComponent that fired the event.
 */
public class CreateCompartmentCommand extends ActionCommand {

    /**
     * Once set, including when found from the event, the shape stays set, so a later execute
     * reuses it.
     */
    private STAMPCompartmentableShape compartmentableShape;

    public void setShape(STAMPCompartmentableShape compartmentableShape) {
        this.compartmentableShape = compartmentableShape;
    }

    @Override
    public void execute() {

        if (compartmentableShape == null) {
            compartmentableShape = findSelectedShape();
            // With no shape set and an event source that is not a presentation of a
            // compartmentable shape, nothing happens.
            if (compartmentableShape == null) {
                return;
            }
        }

        final TransactionalEditingDomain editingDomain = TransactionUtil
                .getEditingDomain(compartmentableShape);

        Command command = createCommand(editingDomain);
        CommandJob job = new CommandJob(editingDomain, command);
        JobRunner.whenDone(job, true).thenRun(this::postExecute);
        job.schedule();
    }

    public Command createCommand(TransactionalEditingDomain domain) {
        STAMPCompartment compartment = STAMPNotationFactory.eINSTANCE.createSTAMPCompartment();

        STAMPLabel label = compartment.getLabel(STAMPNotationPackage.Literals.STAMP_COMPARTMENT__LABEL);
        // Numbered by the count before the add, so a shape with 2 compartments gets
        // "Compartment2"; the first one is "Compartment0".
        label.setText(
                String.format("Compartment%d", compartmentableShape.getCompartments().size()));

        return AddCommand.create(domain, compartmentableShape,
                STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS,
                compartment);
    }

    private STAMPCompartmentableShape findSelectedShape() {
        // Uses the event held by ActionCommand; only a PresentationComponent source is considered.
        Object source = event.getSource();
        if (source instanceof PresentationComponent) {
            PresentationComponent presentation = (PresentationComponent) source;
            Notifier target = presentation.getPresentation().getModel();

            if (target instanceof STAMPCompartmentableShape) {
                return (STAMPCompartmentableShape) target;
            }
        }
        return null;
    }

    protected void postExecute() {

        // Requires an active diagram view when the job finishes.
        DiagramCanvas widget = AppContext.instance.getActiveDiagramView().getCanvas();
        widget.clearSelection();

        for (ListItem item : ChildrenCollector.collect(compartmentableShape)) {
            // Each item ChildrenCollector returns for the shape must be an EdgeView for this cast
            // to succeed.
            EdgeView edgeView = (EdgeView) item;
            widget.addSelection(edgeView.getView());
            widget.repaint();
        }
    }
}
