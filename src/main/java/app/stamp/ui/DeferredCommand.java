/*
 * Defers building an EMF command until execute, then runs it and forwards undo, redo, results,
 * affected objects and dispose to it. If the built command is null or cannot execute, it is
 * dropped and this command acts as an empty one: undo and redo do nothing, canUndo is true and
 * results are empty.
 */
package app.stamp.ui;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;

/**
 * A command whose real command is built only when it executes, so that it can read the model as
 * the commands before it in a compound have left it. Undo and redo go to the built command.
 */
public abstract class DeferredCommand extends AbstractCommand {

    private Command command;

    /** Builds the command to run; called once, when this command executes. May return null. */
    protected abstract Command createCommand();

    @Override
    protected boolean prepare() {
        // Always preparable, because the real command does not exist yet and so cannot be asked
        // whether it can execute.
        return true;
    }

    @Override
    public void execute() {
        // Built on execute only; redo replays this same built command rather than building a new
        // one.
        command = createCommand();
        if (command != null) {
            if (command.canExecute()) {
                command.execute();
            } else {
                command.dispose();
                command = null;
            }
        }
    }

    @Override
    public boolean canUndo() {
        return command == null || command.canUndo();
    }

    @Override
    public void undo() {
        if (command != null) {
            command.undo();
        }
    }

    @Override
    public void redo() {
        if (command != null) {
            command.redo();
        }
    }

    @Override
    public Collection<?> getResult() {
        return command == null ? Collections.emptyList() : command.getResult();
    }

    @Override
    public Collection<?> getAffectedObjects() {
        return command == null ? Collections.emptyList() : command.getAffectedObjects();
    }

    @Override
    public void dispose() {
        if (command != null) {
            command.dispose();
        }
    }
}
