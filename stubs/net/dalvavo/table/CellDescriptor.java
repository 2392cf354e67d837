/*
 * Stand-in for the host's table framework: a cell descriptor, which gives (and takes) the value of a cell.
 */
package net.dalvavo.table;

import org.eclipse.emf.ecore.EObject;

/** Describes the cells of a column: how a cell's value is read from its row and written back. */
public interface CellDescriptor extends EObject {

    default void setMultiline(boolean multiline) {
        eSet(eClass().getEStructuralFeature("multiline"), multiline);
    }

    /**
     * The value of the cell of {@code row} in {@code column}. A header descriptor is asked with the
     * column tuple as {@code row}.
     */
    Object getValue(Tuple row, Tuple column);

    /** Writes the value of the cell of {@code row} in {@code column} into the model. */
    void setValue(Tuple row, Tuple column, Object value);
}
