/*
 * Stand-in for the host's project accessor (golf model): the open project's editing domain and its
 * change listeners.
 */
package net.dalvavo.golf.model;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** Access to an open project: its editing domain, and listeners told after each change. */
public interface ProjectAccessor {

    /** The editing domain of the project's resource set. */
    TransactionalEditingDomain getDomain();

    /** The listener is told (on the Swing event thread) after commands run, undone or redone on the project's domain. */
    void addProjectChangeListener(ProjectChangeListener listener);

    /** The listener is told no more. */
    void removeProjectChangeListener(ProjectChangeListener listener);
}
