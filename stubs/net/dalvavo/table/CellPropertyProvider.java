/*
 * Stand-in for the host's table framework: the interface of the plug-in classes that compute native cells.
 */
package net.dalvavo.table;

import java.util.Comparator;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Computes the cells of a {@link NativeCellDescriptor}; instantiated from its implementation class.
 */
public interface CellPropertyProvider {

    /** The plain value of the cell of {@code row}, or null to use a property descriptor. */
    Object getValue(CellDescriptor descriptor, Tuple row);

    /** A property descriptor for the cell of one tuple, used when the row-and-column one is null. */
    IItemPropertyDescriptor getCellPropertyDescriptor(CellDescriptor descriptor, Tuple row);

    /** A property descriptor for the cell of {@code row} in {@code column}, or null. */
    IItemPropertyDescriptor getPropertyDescriptor(CellDescriptor descriptor, Tuple row, Tuple column);

    /** How the column's values sort, or null if they do not. */
    Comparator<?> getComparator(CellDescriptor descriptor);
}
