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
import org.eclipse.emf.edit.provider.ItemProviderDecorator;

/**
 * Turns the commands on a grid's rows into model commands: adding a row tuple to a grid asks
 * {@link #createAddCommand}, moving a row asks {@link #createMoveCommand}. Commands on other
 * objects go to the decorated item provider.
 */
public class TableItemProviderDecorator extends ItemProviderDecorator {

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
        if (getDecoratedItemProvider() == null) {
            return UnexecutableCommand.INSTANCE;
        }
        return super.createCommand(object, domain, commandClass, parameter);
    }
}
