/*
 * Stand-in for the host's editor component (jview): a part whose selection can change (an editor,
 * a view), named as the source of a selection change.
 */
package net.dalvavo.jomt.jview;

/** A component of the main window that has a selection. */
public interface EditorComponent {
}
