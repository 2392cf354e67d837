/*
 * Stand-in for the host's diagram editor peer (jview): a companion object of a diagram editor that
 * hears of its selection changes.
 */
package net.dalvavo.jomt.jview;

/** A peer of a diagram editor. */
public interface DiagramEditorPeer {

    /** Binds the peer to its editor. */
    void attach(DiagramEditor editor);

    /** Called after the selection changed in the given component. */
    void onSelectionChanged(EditorComponent source);
}
