/*
 * Stand-in for the host's table framework: an element, the object held by one cell of a tuple.
 */
package net.dalvavo.table;

import org.eclipse.emf.ecore.EObject;

/** One cell of a tuple: the model object that a query gave for it (null when none). */
public interface Element extends EObject {

    default EObject getValue() {
        return (EObject) eGet(eClass().getEStructuralFeature("value"));
    }

    default void setValue(EObject value) {
        eSet(eClass().getEStructuralFeature("value"), value);
    }
}
