package app.stamp.ui;

import java.util.Collection;

import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.ItemProviderDecorator;

/**
 * Turns the commands on a grid's rows into model commands: adding a row tuple to a grid asks
 * {@link #createAddCommand}, moving a row asks {@link #createMoveCommand}. Commands on other
 * objects go to the decorated item provider.
 */
public class TableItemProviderDecorator extends ItemProviderDecorator implements IEditingDomainItemProvider {

    public TableItemProviderDecorator(org.eclipse.emf.common.notify.AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /** The model command making what a new row shows; none here. */
    protected Command createAddCommand(Grid grid, Tuple tuple, EditingDomain domain) {
        return UnexecutableCommand.INSTANCE;
    }

    /** The model command moving the row's object to the grid row newIndex; none here. */
    protected Command createMoveCommand(EObject object, Tuple row, int newIndex, EditingDomain domain) {
        return UnexecutableCommand.INSTANCE;
    }

    /** The decorated provider's children of the object; none without one. */
    @Override
    public Collection<?> getChildren(Object object) {
        Object decorated = getDecoratedItemProvider();
        return decorated instanceof IEditingDomainItemProvider ? ((IEditingDomainItemProvider) decorated).getChildren(object)
                : java.util.Collections.emptyList();
    }

    /** The decorated provider's parent of the object; none without one. */
    @Override
    public Object getParent(Object object) {
        Object decorated = getDecoratedItemProvider();
        return decorated instanceof IEditingDomainItemProvider ? ((IEditingDomainItemProvider) decorated).getParent(object) : null;
    }

    /** The decorated provider's new child descriptors; none without one. */
    @Override
    public Collection<?> getNewChildDescriptors(Object object, EditingDomain editingDomain, Object sibling) {
        Object decorated = getDecoratedItemProvider();
        return decorated instanceof IEditingDomainItemProvider
                ? ((IEditingDomainItemProvider) decorated).getNewChildDescriptors(object, editingDomain, sibling)
                : java.util.Collections.emptyList();
    }

    @Override
    public Command createCommand(Object object, EditingDomain domain, Class<? extends Command> commandClass,
            CommandParameter parameter) {
        if (object instanceof Grid && commandClass == AddCommand.class) {
            Collection<?> values = parameter.getCollection();
            Object tuple = values == null || values.isEmpty() ? parameter.getValue() : values.iterator().next();
            return tuple instanceof Tuple ? createAddCommand((Grid) object, (Tuple) tuple, domain) : UnexecutableCommand.INSTANCE;
        }
        if (object instanceof Grid && commandClass == MoveCommand.class && parameter.getValue() instanceof Tuple) {
            Tuple row = (Tuple) parameter.getValue();
            EObject moved = row.getElements().isEmpty() ? null : row.getValue(0);
            return createMoveCommand(moved, row, parameter.getIndex(), domain);
        }
        Object decorated = getDecoratedItemProvider();
        if (!(decorated instanceof IEditingDomainItemProvider)) {
            return UnexecutableCommand.INSTANCE;
        }
        return ((IEditingDomainItemProvider) decorated).createCommand(object, domain, commandClass, parameter);
    }
}
