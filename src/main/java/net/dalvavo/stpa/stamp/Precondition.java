package net.dalvavo.stpa.stamp;

/** A precondition of the analysis. */
public interface Precondition extends IdentifiedElement, NamedElement {
}
