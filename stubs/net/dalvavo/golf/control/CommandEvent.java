/*
 * Stand-in for the host's command event (golf control): an action event whose command string is a
 * command id, with an optional argument, handed to GolfController.handleEvent.
 */
package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;

/** An action event naming a command by its id (the command class's qualified name). */
public class CommandEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    private final transient Object argument;

    /**
     * @param source   the object the event comes from (not null)
     * @param id       the event id
     * @param command  the command id
     * @param argument what the command works on, or null
     * @param modifiers the modifier keys held
     */
    public CommandEvent(Object source, int id, String command, Object argument, int modifiers) {
        super(source, id, command, modifiers);
        this.argument = argument;
    }

    /** What the command works on, or null. */
    public Object getArgument() {
        return argument;
    }
}
