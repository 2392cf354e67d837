/*
 * Stand-in for the host's property provider (emf.edit.provider.swing): the rows of a property
 * table and the property columns shown for each row.
 */
package net.dalvavo.emf.edit.provider.swing;

/** The rows of a property table for its input, and the properties (feature paths) of each row. */
public interface PropertyProvider extends TableContentProvider {
}
