/*
 * Serves as the item provider of grids and their rows, turning editing-domain commands on them
 * into model commands. An add of a row tuple to a grid goes to createAddCommand; when the insert
 * index points at an existing row, a PlaceRowCommand is chained that moves the new model object
 * next to that row's object. A move of a row goes to createMoveCommand with the row's first
 * object. Both factory methods return unexecutable commands here, so subclasses must override
 * them; every other request gets an unexecutable command or an empty answer.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.Collections;

import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.ItemProviderDecorator;

/**
 * Turns the commands on a grid's rows into model commands: adding a row tuple to a grid asks
 * {@link #createAddCommand}, moving a row asks {@link #createMoveCommand}. It decorates the rows of
 * a grid only, which have no item provider of their own: no children, parent or other commands.
 */
public class TableItemProviderDecorator extends ItemProviderDecorator implements IEditingDomainItemProvider {

    public TableItemProviderDecorator(AdapterFactory adapterFactory) {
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
    public Collection<?> getChildren(Object object) {
        return Collections.emptyList();
    }

    @Override
    public Object getParent(Object object) {
        return null;
    }

    @Override
    public Collection<?> getNewChildDescriptors(Object object, EditingDomain editingDomain, Object sibling) {
        return Collections.emptyList();
    }

    @Override
    public Command createCommand(Object object, EditingDomain domain, Class<? extends Command> commandClass,
            CommandParameter parameter) {
        if (object instanceof Grid && commandClass == AddCommand.class) {
            Collection<?> values = parameter.getCollection();
            // An add parameter carries either a collection or a single value; only the first tuple
            // of a collection is used, and TableRows.createInsertCommand passes a singleton.
            Object tuple = values == null || values.isEmpty() ? parameter.getValue() : values.iterator().next();
            if (!(tuple instanceof Tuple)) {
                return UnexecutableCommand.INSTANCE;
            }
            Grid grid = (Grid) object;
            Command add = createAddCommand(grid, (Tuple) tuple, domain);
            int index = parameter.getIndex();
            // No placement is chained when the add is null, when the index is negative or at or
            // past the last row (an append), or when the row there shows nothing to anchor to.
            if (add == null || index < 0 || index >= grid.getTuples().size() || grid.getTuples().get(index).getElements().isEmpty()) {
                return add;
            }
            // The anchor is the first object of the row at the index when the command is built;
            // the placement runs after the add, once the new object is in its list.
            return add.chain(new PlaceRowCommand((Tuple) tuple, grid.getTuples().get(index).getValue(0)));
        }
        if (object instanceof Grid && commandClass == MoveCommand.class && parameter.getValue() instanceof Tuple) {
            Tuple row = (Tuple) parameter.getValue();
            // A row with no elements passes a null object, which createMoveCommand has to accept.
            EObject moved = row.getElements().isEmpty() ? null : row.getValue(0);
            return createMoveCommand(moved, row, parameter.getIndex(), domain);
        }
        return UnexecutableCommand.INSTANCE;
    }

    /**
     * Places the object a new row shows where the row was inserted: just before the object of the
     * row that was at the insert index, when both are in the same list of the same owner (so the
     * grid, which lists the objects in model order, shows the new row at that index).
     */
    private static final class PlaceRowCommand extends AbstractCommand {
        private final Tuple row;
        private final EObject anchor;
        /**
         * Set by execute only when an object is actually moved; undo and redo do nothing while it
         * is null.
         */
        private EList<Object> list;
        /**
         * The positions execute recorded, so undo can move the object back and redo can repeat the
         * move; both stay -1 until then.
         */
        private int oldIndex = -1;
        private int newIndex = -1;

        PlaceRowCommand(Tuple row, EObject anchor) {
            super("Place row");
            this.row = row;
            this.anchor = anchor;
        }

        @Override
        protected boolean prepare() {
            // Always executable; whether anything moves is decided in execute, once the new object
            // exists.
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void execute() {
            EObject object = row.getElements().isEmpty() ? null : row.getValue(0);
            // Nothing moves unless the row's object and the anchor are distinct objects held in
            // the same many-valued feature of the same container.
            if (object == null || anchor == null || object == anchor || object.eContainer() == null
                    || object.eContainer() != anchor.eContainer()
                    || object.eContainingFeature() != anchor.eContainingFeature() || !object.eContainingFeature().isMany()) {
                return;
            }
            list = (EList<Object>) object.eContainer().eGet(object.eContainingFeature());
            oldIndex = list.indexOf(object);
            newIndex = list.indexOf(anchor);
            // Taking the object out shifts later items down. Example: in [A, B, C, N] with anchor
            // B, old is 3 and new is 1, and move(1, 3) gives [A, N, B, C]; in [N, A, B] with
            // anchor B, old is 0 and new 2 becomes 1, and move(1, 0) gives [A, N, B].
            if (newIndex > oldIndex) {
                newIndex--;
            }
            list.move(newIndex, oldIndex);
        }

        @Override
        public void undo() {
            if (list != null && newIndex >= 0) {
                // EList.move takes the target position first, so this moves the object from
                // newIndex back to oldIndex.
                list.move(oldIndex, newIndex);
            }
        }

        @Override
        public void redo() {
            if (list != null && oldIndex >= 0) {
                list.move(newIndex, oldIndex);
            }
        }
    }
}
