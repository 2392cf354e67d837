/*
 * Stand-in for the host's diagram view (jview): the canvas a diagram editor shows its diagram on.
 * Minimal; the diagram editor work adds the drawing, the selection and the modes.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JComponent;

import net.dalvavo.dd.di.Diagram;

/** The view of one diagram in a diagram editor. */
public class DiagramView extends JComponent {

    private static final long serialVersionUID = 1L;

    private final transient Diagram diagram;

    public DiagramView(Diagram diagram) {
        this.diagram = diagram;
    }

    public Diagram getDiagram() {
        return diagram;
    }
}
