/*
 * Stand-in for the host's diagram editor (jview): an editor pane on a diagram. Minimal; the
 * diagram editor work adds the rest.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.dd.di.Diagram;

/** An editor on a diagram, showing it in a diagram view. */
public class DiagramEditor extends EditorPane {

    private static final long serialVersionUID = 1L;

    public DiagramEditor(Diagram diagram, DiagramView view) {
        super(diagram, view);
    }
}
