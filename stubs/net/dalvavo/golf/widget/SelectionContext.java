/*
 * Stand-in for the host widget toolkit's SelectionContext: where a handler reads the current
 * selection from. Every Selection is its own context.
 */
package net.dalvavo.golf.widget;

public interface SelectionContext {

    /** The selection of the context. */
    Selection getSelection();
}
