/*
 * Stand-in for the host's command base class (golf control): a user-level command that the host
 * starts from a menu, a button or a view through GolfController.
 */
package net.dalvavo.golf.control;

import java.util.EventObject;

/** A user-level command: GolfController hands it the event that started it, then executes it. */
public abstract class BaseCommand {

    /** The event that started this command, or null when it was started directly. */
    protected EventObject event;

    /** Does the command's work. */
    public abstract void execute();

    /**
     * Sets the index (the argument) that the starting menu item or caller gives. A command that
     * takes one overrides this; the others ignore it.
     */
    public void setIndex(String index) {
    }

    /** Runs another command from this one, started by the same event. */
    protected void runCommand(BaseCommand command) {
        command.event = event;
        GolfController.getInstance().execute(command);
    }
}
