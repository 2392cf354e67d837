/*
 * Stand-in for the host's table content provider (emf.edit.provider.swing): the rows a bound
 * table shows for its input.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.Collection;

/** Gives the elements a bound table shows as its rows, for the table's input. */
public interface TableContentProvider {

    /** The rows for the input, in display order. */
    Collection<?> getElements(Object input);
}
