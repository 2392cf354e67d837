package net.dalvavo.stpa.stamp;

/** A feedback signal. */
public interface Feedback extends Signal {
}
