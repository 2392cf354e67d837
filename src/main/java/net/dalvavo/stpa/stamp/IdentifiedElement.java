/*
 * Reads an element's id string from the feature named "id".
 */
package net.dalvavo.stpa.stamp;

/** An element with an id (for example "H-1"). */
public interface IdentifiedElement extends Element {

    default String getId() {
        return (String) eGet(eClass().getEStructuralFeature("id"));
    }
}
