package net.dalvavo.stpa.stamp;

/** A hazard scenario of a hazard causal factor. */
public interface HazardScenario extends Element {
}
