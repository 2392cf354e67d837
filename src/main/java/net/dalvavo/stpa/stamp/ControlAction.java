/*
 * Narrows the link that a control action's signal reports to a control link, or gives null for any
 * other kind of link.
 */
package net.dalvavo.stpa.stamp;

/** A control action. */
public interface ControlAction extends Signal {

    /** The control link that carries this control action, or null. */
    default ControlLink getControlLink() {
        return getLink() instanceof ControlLink ? (ControlLink) getLink() : null;
    }
}
