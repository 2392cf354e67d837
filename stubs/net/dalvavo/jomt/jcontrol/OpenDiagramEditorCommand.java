/*
 * Stand-in for the host's open-diagram-editor command (jcontrol): opens a diagram in its diagram
 * editor on the main window's desktop.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

/**
 * Opens the input's diagram: an editor already open on it is brought to the front; otherwise the
 * diagram's IDiagramEditorFactory (its adapter) makes a new editor, which is shown on the desktop.
 * Either way the editor becomes the current one. A diagram no factory answers for is not opened.
 */
public class OpenDiagramEditorCommand extends ActionCommand {

    private DiagramEditorInput editorInput;

    /** What to open. */
    public void setEditorInput(DiagramEditorInput editorInput) {
        this.editorInput = editorInput;
    }

    @Override
    public void execute() {
        if (editorInput == null || editorInput.getDiagram() == null) {
            return;
        }
        Diagram diagram = editorInput.getDiagram();
        EditorFrames.open(diagram, IDiagramEditorFactory.class, (factory, context) -> factory.createEditor(diagram, context));
    }
}
