/*
 * Stand-in for the host's column editor (emf.edit.provider.swing): what a table's content is read
 * along.
 */
package net.dalvavo.emf.edit.provider.swing;

import app.stamp.ui.ProviderRegistry;

/** Something a feature path can be added to: the rows or property columns of a table. */
public interface ColumnEditor {

    /** Adds a feature path, after those added before. */
    void addColumn(ProviderRegistry path);
}
