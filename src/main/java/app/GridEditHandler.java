/*
 * Turns a cell edit into an undoable command. setValue filters out non-changes, then executes on
 * the domain's command stack the command that createSetCommand builds. That command captures the
 * cell's old value when it is created. It writes the new value through the cell descriptor on
 * execute and redo, and writes the old value back on undo.
 */
package app;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Writes the values typed into a grid's cells into the model: each edit is one command on the
 * editing domain's command stack, so it can be undone.
 */
public class GridEditHandler {

    private final TransactionalEditingDomain domain;

    /**
     * @param domain  the editing domain of the model the grid shows
     * @param context the view the grid belongs to
     */
    public GridEditHandler(TransactionalEditingDomain domain, Object context) {
        this.domain = domain;
    }

    /** The command setting a cell's value through its descriptor. */
    public Command createSetCommand(CellDescriptor descriptor, Tuple row, Tuple column, Object value) {
        Object current = descriptor.getValue(row, column);
        // A list value is copied, so undo restores the earlier contents even if the descriptor
        // changes the live list in place.
        Object old = current instanceof List ? new ArrayList<>((List<?>) current) : current;
        return new AbstractCommand("Set") {
            @Override
            protected boolean prepare() {
                // The command is always executable; no check is made before execute.
                return true;
            }

            @Override
            public void execute() {
                descriptor.setValue(row, column, value);
            }

            @Override
            public void undo() {
                descriptor.setValue(row, column, old);
            }

            @Override
            public void redo() {
                execute();
            }
        };
    }

    /**
     * Sets a cell's value by executing the set command on the domain's command stack; an unchanged
     * value, or an empty one over an unset value, is no edit.
     */
    public void setValue(CellDescriptor descriptor, Tuple row, Tuple column, Object value) {
        Object old = descriptor.getValue(row, column);
        // For example, an empty string typed into a cell whose value is null is skipped, so
        // opening and leaving an empty cell adds no undo step.
        if (Objects.equals(old, value) || old == null && "".equals(value)) {
            return;
        }
        domain.getCommandStack().execute(createSetCommand(descriptor, row, column, value));
    }
}
