/*
 * Stand-in for the host's Swing diagram editor peer (jview.swing): the base of the plug-in's
 * peers, bound to one diagram editor.
 */
package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramEditorPeer;
import net.dalvavo.jomt.jview.EditorComponent;

/** A peer bound to the editor it was attached to; selection changes do nothing by default. */
public class SwingDiagramEditorPeer implements DiagramEditorPeer {

    private DiagramEditor editor;

    @Override
    public void attach(DiagramEditor editor) {
        this.editor = editor;
    }

    /** The editor this peer is attached to, or null. */
    public DiagramEditor getEditor() {
        return editor;
    }

    @Override
    public void onSelectionChanged(EditorComponent source) {
    }
}
