/*
 * Stand-in for the host's project change event (golf model).
 */
package net.dalvavo.golf.model;

import java.util.EventObject;

/** A change of the open project: a command was run, undone or redone. */
public class ProjectChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** @param source the project accessor whose project changed */
    public ProjectChangeEvent(ProjectAccessor source) {
        super(source);
    }
}
