/*
 * Stand-in for the host's project change event (golf model).
 */
package net.dalvavo.golf.model;

import java.util.EventObject;

import org.eclipse.emf.common.command.Command;

/** A change of the open project: the command that was run, undone or redone (null if unknown). */
public class ProjectChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Command command;

    /**
     * @param source  the project accessor whose project changed
     * @param command the command that changed it, or null
     */
    public ProjectChangeEvent(ProjectAccessor source, Command command) {
        super(source);
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
