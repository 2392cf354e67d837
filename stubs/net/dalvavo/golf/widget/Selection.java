/*
 * Stand-in for the host widget toolkit's Selection: the objects selected in a view or editor (tree
 * nodes, diagram elements, grid rows), in selection order. Made by Selections.of or, for grids,
 * by GridSelection.of.
 */
package net.dalvavo.golf.widget;

public interface Selection extends Iterable<Object>, SelectionContext {

    /** The number of selected objects. */
    int size();

    default boolean isEmpty() {
        return size() == 0;
    }

    @Override
    default Selection getSelection() {
        return this;
    }
}
