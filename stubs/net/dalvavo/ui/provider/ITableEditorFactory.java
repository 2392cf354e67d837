/*
 * Stand-in for the host's table editor factory interface (ui provider): what a table (a diagram
 * shown as a table) adapts to, so the host can open it.
 */
package net.dalvavo.ui.provider;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.TableEditor;

/** Makes the editor for a table; reached through Adapters.adapt(table, ITableEditorFactory.class). */
public interface ITableEditorFactory {

    /** A new, not yet shown editor on the table, its widgets built in the given context. */
    TableEditor createEditor(Diagram table, WidgetContext context);
}
