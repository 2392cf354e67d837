package net.dalvavo.stpa.stamp;

/** An element that a link can start or end at. */
public interface LinkableElement extends NamedElement {
}
