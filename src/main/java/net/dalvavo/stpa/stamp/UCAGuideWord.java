package net.dalvavo.stpa.stamp;

/** A guide word of the UCA analysis. */
public interface UCAGuideWord extends NamedElement {
}
