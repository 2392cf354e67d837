/*
 * Finds a process model's owning component from its direct container, or null if that container is
 * not a component.
 */
package net.dalvavo.stpa.stamp;

/** The process model of a component, with its process variables. */
public interface ProcessModel extends NamedElement {

    /** The component that owns this process model. */
    default Component getOwner() {
        return eContainer() instanceof Component ? (Component) eContainer() : null;
    }
}
