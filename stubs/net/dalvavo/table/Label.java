/*
 * Stand-in for the host's table framework: the label (header text) of a column.
 */
package net.dalvavo.table;

import org.eclipse.emf.ecore.EObject;

/** The text shown in the header of a fixed column. */
public interface Label extends EObject {

    default String getText() {
        return (String) eGet(eClass().getEStructuralFeature("text"));
    }

    default void setText(String text) {
        eSet(eClass().getEStructuralFeature("text"), text);
    }
}
