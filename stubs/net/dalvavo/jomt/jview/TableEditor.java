/*
 * Stand-in for the host's table editor (jview): an editor pane on a table. Minimal; the table
 * editor work adds the rest.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.dd.di.Diagram;

/** An editor on a table (a diagram shown as a table), showing it in a table view. */
public class TableEditor extends EditorPane {

    private static final long serialVersionUID = 1L;

    public TableEditor(Diagram table, Object view) {
        super(table, view);
    }
}
