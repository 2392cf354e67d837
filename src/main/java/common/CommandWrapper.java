/*
 * Extends EMF's command wrapper so that whether the wrapped command can execute is checked when it
 * runs, not when the compound holding it is prepared.
 */
package common;

import org.eclipse.emf.common.command.Command;

/**
 * Wraps a command whose executability depends on commands before it in a compound (e.g. a move of
 * an element that an earlier command adds): the wrapper can always execute, and runs the wrapped
 * command only if it can execute at that point. Undo and redo only touch a command that ran.
 */
public class CommandWrapper extends org.eclipse.emf.common.command.CommandWrapper {

    private boolean ran;

    public CommandWrapper(Command command) {
        super(command);
    }

    @Override
    protected boolean prepare() {
        // Skipping the wrapped command's canExecute here is what lets a compound accept it before
        // the earlier commands have run.
        return true;
    }

    @Override
    public void execute() {
        // Remembered so that undo and redo skip a command that was not executed.
        ran = getCommand().canExecute();
        if (ran) {
            getCommand().execute();
        }
    }

    @Override
    public boolean canUndo() {
        // A command that never ran leaves nothing to undo, so it never blocks the undo of the
        // compound.
        return !ran || getCommand().canUndo();
    }

    @Override
    public void undo() {
        if (ran) {
            getCommand().undo();
        }
    }

    @Override
    public void redo() {
        if (ran) {
            getCommand().redo();
        }
    }
}
