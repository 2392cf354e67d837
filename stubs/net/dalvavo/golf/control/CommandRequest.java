/*
 * Stand-in for the host's command request (golf control): a command event that carries the command
 * object to run, handed to GolfController.dispatch.
 */
package net.dalvavo.golf.control;

/** A command event carrying the command to run; without one, its command id names it. */
public class CommandRequest extends CommandEvent {

    private static final long serialVersionUID = 1L;

    private final transient BaseCommand command;

    public CommandRequest(Object source, int id, String commandId, BaseCommand command, Object argument,
            int modifiers) {
        super(source, id, commandId, argument, modifiers);
        this.command = command;
    }

    /** The command to run, or null when the command id names it. */
    public BaseCommand getCommand() {
        return command;
    }
}
