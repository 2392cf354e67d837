/*
 * Stand-in for the host's table view (jview): the view a table editor shows, which builds a grid
 * from the table it is bound to and shows it in a JTable.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.golf.widget.WidgetContext;

/** The view shown by a {@link TableEditor}. */
public interface TableView extends SelectionContext {

    /** Builds the view's grid and table from the table (a diagram shown as a table). */
    void bindDiagram(Diagram diagram, WidgetContext context);

    /** The table this view shows, or null before bindDiagram. */
    Diagram getDiagram();

    /** The view's Swing component. */
    Component getComponent();

    /** The selection of the view's table: a GridSelection whose row objects are the grid's tuples. */
    @Override
    Selection getSelection();

    /** Called when the view's editor is activated; {@code view} is the editor active before, or null. */
    void onViewChanged(EditorPane view);

    /** Records the editor showing this view. */
    void setEditor(EditorPane editor);
}
