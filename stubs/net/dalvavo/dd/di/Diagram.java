/*
 * Stand-in for the host's diagram interchange (DI) model: a diagram.
 */
package net.dalvavo.dd.di;

/** A named diagram: the root shape whose owned elements are the diagram's contents. */
public interface Diagram extends Shape {

    default String getName() {
        return (String) eGet(eClass().getEStructuralFeature("name"));
    }

    default void setName(String name) {
        eSet(eClass().getEStructuralFeature("name"), name);
    }
}
