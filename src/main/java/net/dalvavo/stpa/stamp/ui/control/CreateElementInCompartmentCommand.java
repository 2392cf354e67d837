/*
 * Adds a new label to a diagram compartment and then selects the compartment's contents on the
 * canvas. The compartment comes from setCompartment, or else from the presentation component that
 * fired the triggering event. The add command runs as a CommandJob in the compartment's
 * transactional editing domain. postExecute is registered to run once the job is done, and it
 * clears the canvas selection and selects every child of the compartment.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.ChildrenCollector;
import app.stamp.ui.CommandJob;
import app.stamp.ui.EdgeView;
import app.stamp.ui.JobRunner;
import app.stamp.ui.ListItem;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.widget.DiagramCanvas;
import net.dalvavo.jomt.jview.PresentationComponent;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CreateElementInCompartmentCommand extends BaseCommand {

    /**
     * Stays null until set or resolved from the event. Once resolved it is kept in this field.
     */
    private STAMPCompartment compartment;

    public void setCompartment(STAMPCompartment compartment) {
        this.compartment = compartment;
    }

    public void execute() {
        if (this.compartment == null) {
            this.compartment = findSelectedCompartment();
            // With no compartment from either source, nothing is created.
            if (this.compartment == null) {
                return;
            }
        }

        TransactionalEditingDomain domain = TransactionUtil
                .getEditingDomain(this.compartment);
        Command createLabelCommand = createAddLabelCommand(domain);

        CommandJob job = new CommandJob(domain, createLabelCommand);
        // The completion hook is registered before the job is scheduled.
        JobRunner.whenDone(job, true)
                .thenRun(this::postExecute);
        job.schedule();
    }

    public Command createAddLabelCommand(TransactionalEditingDomain domain) {
        STAMPLabel label = STAMPNotationFactory.eINSTANCE.createSTAMPLabel();
        // The name uses the child count before the add, so an empty compartment gets "Element0"
        // and one with 3 elements gets "Element3".
        label.setText(String.format("Element%d", this.compartment.getOwnedElements().size()));
        // The feature is given explicitly, so the label lands in ownedElements.
        return AddCommand.create(domain, this.compartment, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, label);
    }

    private STAMPCompartment findSelectedCompartment() {
        // Only a PresentationComponent source whose presentation model is a STAMPCompartment
        // yields a compartment; any other source gives null.
        Object source = this.event.getSource();
        if (source instanceof PresentationComponent) {
            PresentationComponent presentation = (PresentationComponent) source;
            Notifier notifier = presentation.getPresentation().getModel();
            if (notifier instanceof STAMPCompartment) {
                return (STAMPCompartment) notifier;
            }
        }
        return null;
    }

    // Selects the compartment's elements on the canvas
    protected void postExecute() {
        // Clearing first leaves only the compartment's children selected. Each child is treated as
        // an EdgeView, and the canvas is repainted after every addition.
        DiagramCanvas canvas = AppContext.instance.getActiveDiagramView().getCanvas();
        canvas.clearSelection();
        for (ListItem listItem : ChildrenCollector.collect(this.compartment)) {
            EdgeView elementView = (EdgeView) listItem;
            canvas.addSelection(elementView.getView());
            canvas.repaint();
        }
    }

}
