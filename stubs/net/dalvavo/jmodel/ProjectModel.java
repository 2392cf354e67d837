/*
 * Stand-in for the host's project model handle (jmodel): what the host keeps for an open project.
 */
package net.dalvavo.jmodel;

import net.dalvavo.golf.model.ModelSession;

/** An open project: its model session. */
public class ProjectModel {

    /** The session that edits the project: its domain, root object and transactions. */
    public final ModelSession session;

    public ProjectModel(ModelSession session) {
        this.session = session;
    }
}
