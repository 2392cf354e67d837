/*
 * Menu handler that shows or hides process model compartments on every unlocked component shape in
 * a multi-element diagram selection, using one compound command. isEnabled allows it only when at
 * least two diagram elements are selected and at least one of them is an unlocked component shape.
 * showCompartments walks those shapes, appends commands that add compartments (creating a process
 * model for a component that has none) or gathers existing compartments for removal, and schedules
 * the result as a CommandJob. A map shared within one run makes sure each component gets at most
 * one new process model, even when several selected shapes show it.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;
import net.dalvavo.ui.menu.annotation.MenuItems;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Shows or hides the process model compartment on several selected component shapes at once. The
 * "on" and "off" submenu items pass their parameter in the parameters list.
 */
@Handler
@MenuCommand(id = "stpa.ShowPluralProcessModelCompartmentCommand", category = "edit.show_diagram_element")
@MenuItems(value = {
        @MenuItem(path = "ShowPluralProcessModelCompartment",
                label = "%StampControlStructureDiagram_showProcessModelCompartment_label",
                tooltip = "%StampControlStructureDiagram_showProcessModelCompartment_tooltip",
                type = MenuItem.Type.MENU
                ),
        @MenuItem(parameters = PluralProcessModelCompartmentHandler.ON_VALUE, path = "ShowPluralProcessModelCompartment.on",
                label = "%StampControlStructureDiagram_showPluralProcessModelCompartment_on_label", tooltip = "%StampControlStructureDiagram_showPluralProcessModelCompartment_on_tooltip"
                 ),
        @MenuItem(parameters = PluralProcessModelCompartmentHandler.OFF_VALUE, path = "ShowPluralProcessModelCompartment.off",
                label = "%StampControlStructureDiagram_showPluralProcessModelCompartment_off_label", tooltip = "%StampControlStructureDiagram_showPluralProcessModelCompartment_off_tooltip")
})
public class PluralProcessModelCompartmentHandler {

    // Menu parameter values. Any value other than ON_VALUE in the parameters list is treated as a
    // hide request.
    static final String ON_VALUE = "on";
    static final String OFF_VALUE = "off";

    // Relies on isEnabled having found at least one unlocked component shape: shapes.get(0) throws
    // on an empty list, and the editing domain of that first shape's model element is used for
    // every appended command.
    @Execute
    public void showCompartments(SelectionContext context, List<String> parameters) {

        List<STAMPComponentShape> shapes = DiagramSelections.collect(context,
                ChildrenCollector.ofType(STAMPComponentShape.class)
                .andThen(ObjectPredicates.filter(this::isUnlockedShape)));

        TransactionalEditingDomain domain = TransactionUtil
                .getEditingDomain(DiagramElementUtil.getModelElement(shapes.get(0)));

        CompoundCommand command = new CompoundCommand();
        // Maps each component to the process model appended for it earlier in this run. The create
        // command has not run yet, so component.getProcessModel() still returns null for later
        // shapes of the same component.
        Map<Component, ProcessModel> created = new HashMap<>();
        // A set, so each compartment is queued for removal only once, even if it is reached twice.
        Set<STAMPCompartment> removed = new HashSet<>();

        for (STAMPComponentShape shape : shapes) {
            Component component = DiagramElementUtil.getModelElementAs(shape, Component.class);
            ProcessModel model;
            if (component.getProcessModel() != null) {
                model = component.getProcessModel();
            } else if (created.containsKey(component)) {
                // reuse the process model already created for another shape of the same component
                model = created.get(component);
            } else {
                model = null;
            }

            // Looks among the shape's compartments for the one that shows this model; the model is
            // still null here when the component has no process model and none was created in this
            // run.
            STAMPCompartment compartment = ProcessModelCompartments.findCompartment(shape.getCompartments(), model);

            // Example: two selected shapes of one component without a process model, with
            // parameter "on". The first shape appends create-model plus add-compartment and
            // records the new model. The second finds that model in created and appends an
            // add-compartment and a refresh for it.
            if (parameters.contains(ON_VALUE)) {
                if (compartment == null) {
                    appendCompartment(domain, component, model, shape, command, created);
                }
            } else {
                if (compartment != null) {
                    removed.add(compartment);
                }
            }
        }

        // All removals go into one remove command appended after the loop.
        if (removed.size() > 0) {
            appendRemoveCommand(domain, removed, command);
        }

        // Nothing to show or hide, for instance because every shape is already in the requested
        // state, so no job is scheduled.
        if (command.isEmpty()) {
            return;
        }

        new CommandJob(domain, command).schedule();
    }

    // Appends the commands that give one shape a process-model compartment and records any newly
    // created model in created.
    private void appendCompartment(EditingDomain domain,
                                           Component component,
                                           ProcessModel model,
                                           STAMPComponentShape shape,
                                           CompoundCommand command,
                                           Map<Component, ProcessModel> created) {
        // The new ProcessModel is set as the component's process model through CreateChildCommand,
        // and the compartment is built on that same instance, so it refers to the model the
        // command will install.
        if (model == null) {
            ProcessModel processModel = STAMPFactory.eINSTANCE.createProcessModel();
            command.append(CreateChildCommand.create(domain,
                    component,
                    new CommandParameter(component, STAMPPackage.Literals.COMPONENT__PROCESS_MODEL, processModel),
                    Collections.singleton(component)));


            STAMPCompartment newCompartment = ProcessModelCompartments.createCompartment(processModel);

            command.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCompartment));
            created.put(component, processModel);
        } else {
            STAMPCompartment newCompartment = ProcessModelCompartments.createCompartment(model);
            command.append(AddCommand.create(domain, shape, STAMPNotationPackage.Literals.STAMP_COMPONENT_SHAPE__COMPARTMENTS, newCompartment));
            // The refresh is appended only if it reports that it can execute; the branch that
            // creates a new model appends no refresh.
            command.appendIfCanExecute(new CompartmentRefreshCommand(domain, newCompartment));
        }
    }

    private void appendRemoveCommand(EditingDomain domain, Collection<STAMPCompartment> compartments, CompoundCommand command) {
        // All collected compartments are removed by one command from the shared factory.
        command.append(CompartmentCommands.createRemoveCommand(domain, compartments));
    }

    @Evaluate
    public boolean isEnabled(SelectionContext context) {
        // A selection of fewer than two diagram elements disables the command.
        if(DiagramSelections.count(context) < 2) {
            return false;
        }

        List<STAMPComponentShape> shapes = DiagramSelections.collect(context,
                ChildrenCollector.ofType(STAMPComponentShape.class)
                .andThen(ObjectPredicates.filter(this::isUnlockedShape)));

        // Locked shapes are filtered out both here and in showCompartments, so a selection made up
        // only of locked shapes disables the command.
        return !shapes.isEmpty();
    }

    private boolean isUnlockedShape(Object o) {
        // Rejects objects that are not component shapes as well as locked shapes.
        return o instanceof STAMPComponentShape && !((STAMPComponentShape)o).isLocked();
    }
}
