package net.dalvavo.stpa.stamp;

/** A hint word. */
public interface HCFHintWord extends NamedElement {
}
