/*
 * Stand-in for the host's diagram interchange (DI) model: an edge between two diagram elements.
 */
package net.dalvavo.dd.di;

/** A diagram element drawn as a line from a source element to a target element. */
public interface Edge extends DiagramElement {

    default DiagramElement getSource() {
        return (DiagramElement) eGet(eClass().getEStructuralFeature("source"));
    }

    default DiagramElement getTarget() {
        return (DiagramElement) eGet(eClass().getEStructuralFeature("target"));
    }
}
