package net.dalvavo.stpa.stamp;

/** The anchor that ties a note to an element. */
public interface NoteAnchor extends Element {
}
