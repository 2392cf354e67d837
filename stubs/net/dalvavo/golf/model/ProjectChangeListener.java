/*
 * Stand-in for the host's project change listener (golf model).
 */
package net.dalvavo.golf.model;

/** Told after the open project has changed. */
public interface ProjectChangeListener {

    void onProjectChanged(ProjectChangeEvent event);
}
