package net.dalvavo.stpa.stamp;

/** A safety constraint. */
public interface SafetyConstraint extends IdentifiedElement, NamedElement {
}
