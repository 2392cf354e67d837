/*
 * Stand-in for the host's item editor (emf.edit.provider.swing): what gives a bound table its
 * rows.
 */
package net.dalvavo.emf.edit.provider.swing;

/** Gives the rows (items) a bound table shows and edits for its input. */
public interface ItemEditor extends TableContentProvider {
}
