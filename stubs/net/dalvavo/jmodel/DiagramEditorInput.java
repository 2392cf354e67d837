/*
 * Stand-in for the host's diagram editor input (jmodel): what a diagram editor is opened on.
 */
package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;

/** The diagram a diagram editor is opened on. */
public class DiagramEditorInput {

    private final Diagram diagram;

    /**
     * @param diagram the diagram to open
     * @param context the context it is opened in (e.g. the plug-in's DefaultContext); the
     *                stand-in's editors take nothing from it
     */
    public DiagramEditorInput(Diagram diagram, Object context) {
        this.diagram = diagram;
    }

    public Diagram getDiagram() {
        return diagram;
    }
}
