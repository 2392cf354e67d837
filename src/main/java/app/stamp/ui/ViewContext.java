/*
 * Wraps a STAMP edge in an EdgeView, passing the edge straight to the parent constructor.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPEdge;

/**
 * The view of a STAMP edge: the context of the link modes offered on it.
 */
public class ViewContext extends EdgeView {

    public ViewContext(STAMPEdge edge) {
        super(edge);
    }
}
