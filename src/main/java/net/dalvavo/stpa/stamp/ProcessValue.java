/*
 * Finds a value's process variable from its direct container, or null if that container is
 * anything else.
 */
package net.dalvavo.stpa.stamp;

/** A value of a process variable. */
public interface ProcessValue extends NamedElement {

    /** The process variable that contains this value. */
    default ProcessVariable getProcessVariable() {
        return eContainer() instanceof ProcessVariable ? (ProcessVariable) eContainer() : null;
    }
}
