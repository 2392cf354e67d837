package net.dalvavo.stpa.stamp;

/** A link carrying control actions. */
public interface ControlLink extends Link {
}
