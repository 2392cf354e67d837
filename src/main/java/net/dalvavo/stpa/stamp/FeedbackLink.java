package net.dalvavo.stpa.stamp;

/** A link carrying feedback. */
public interface FeedbackLink extends Link {
}
