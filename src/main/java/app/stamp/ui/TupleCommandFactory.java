/*
 * Builds the delete command for one object of a grid row. A component is deleted together with
 * every link that references it anywhere in the editing domain's resource set, through the
 * compartment delete command. Any other object goes through the standard EMF delete command.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/** Makes the commands that act on the model objects a grid row shows. */
public final class TupleCommandFactory {

    private TupleCommandFactory() {
    }

    /**
     * The command deleting the model object that the row shows at element {@code level} (0 the
     * row's first object, 1 the second ...): it leaves its container and every reference to it. A
     * component goes with the links that start or end at it, and with the diagram elements that
     * show only what goes. Unexecutable when the row has no object there.
     */
    public static Command createDeleteCommand(EditingDomain domain, Grid grid, Tuple row, int level) {
        // A missing domain or row, or a level outside the row's elements (for example, level 2 of
        // a two-element row), gives an unexecutable command.
        if (domain == null || row == null || level < 0 || level >= row.getElements().size()) {
            return UnexecutableCommand.INSTANCE;
        }
        EObject object = row.getValue(level);
        if (object == null) {
            return UnexecutableCommand.INSTANCE;
        }
        if (object instanceof Component) {
            List<EObject> deleted = new ArrayList<>(List.of(object));
            // The usage cross referencer returns every setting across the resource set that points
            // at the component; only the settings owned by links are kept, whichever feature holds
            // the reference.
            for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer.find(object, domain.getResourceSet())) {
                if (setting.getEObject() instanceof Link) {
                    deleted.add(setting.getEObject());
                }
            }
            return CompartmentCommands.createDeleteCommand(domain, deleted);
        }
        // Removes the object from its container and clears the references to it.
        return DeleteCommand.create(domain, Collections.singleton(object));
    }
}
