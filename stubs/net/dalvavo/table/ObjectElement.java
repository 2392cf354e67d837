/*
 * Stand-in for the host's table framework: an object element, a fixed column with its label and cell descriptor.
 */
package net.dalvavo.table;

/**
 * An element of a fixed dataset that defines one column: its label and the cell descriptor that
 * gives the column's cells. As a column tuple's value it stands for that column.
 */
public interface ObjectElement extends Element {

    default Label getLabel() {
        return (Label) eGet(eClass().getEStructuralFeature("label"));
    }

    default void setLabel(Label label) {
        eSet(eClass().getEStructuralFeature("label"), label);
    }

    default CellDescriptor getCellDescriptor() {
        return (CellDescriptor) eGet(eClass().getEStructuralFeature("cellDescriptor"));
    }

    default void setCellDescriptor(CellDescriptor cellDescriptor) {
        eSet(eClass().getEStructuralFeature("cellDescriptor"), cellDescriptor);
    }
}
