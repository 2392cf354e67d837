/*
 * Reads and writes an element's name through the feature named "name" on its class.
 */
package net.dalvavo.stpa.stamp;

/** An element with a name. */
public interface NamedElement extends Element {

    default String getName() {
        return (String) eGet(eClass().getEStructuralFeature("name"));
    }

    default void setName(String name) {
        eSet(eClass().getEStructuralFeature("name"), name);
    }
}
