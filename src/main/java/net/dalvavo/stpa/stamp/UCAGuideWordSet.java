package net.dalvavo.stpa.stamp;

/** A set of guide words for the UCA analysis. */
public interface UCAGuideWordSet extends NamedElement {
}
