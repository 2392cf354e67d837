package app.stamp.ui;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on the elements of the model.
 */
public final class ProcessModelCommands {

    private ProcessModelCommands() {
    }

    /** Removes the element from its container and clears the references to it. */
    public static Command createDeleteCommand(EditingDomain domain, EObject element) {
        return DeleteCommand.create(domain, element);
    }
}
