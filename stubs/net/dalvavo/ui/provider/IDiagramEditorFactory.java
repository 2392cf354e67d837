/*
 * Stand-in for the host's diagram editor factory interface (ui provider): what a diagram adapts to,
 * so the host can open it.
 */
package net.dalvavo.ui.provider;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.DiagramEditor;

/** Makes the editor for a diagram; reached through Adapters.adapt(diagram, IDiagramEditorFactory.class). */
public interface IDiagramEditorFactory {

    /** A new, not yet shown editor on the diagram, its widgets built in the given context. */
    DiagramEditor createEditor(Diagram diagram, WidgetContext context);
}
