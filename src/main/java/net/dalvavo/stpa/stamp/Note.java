package net.dalvavo.stpa.stamp;

/** A note; its text is its description. */
public interface Note extends Element {
}
