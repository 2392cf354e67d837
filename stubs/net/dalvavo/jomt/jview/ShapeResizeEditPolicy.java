/*
 * Stand-in for the host's shape resize edit policy (jview): the resize policy of a shape's view.
 */
package net.dalvavo.jomt.jview;

import app.stamp.ui.ListItem;

import net.dalvavo.dd.di.DiagramElement;

/** Allows resizing a shape's view (host), whose diagram element the resize changes. */
public class ShapeResizeEditPolicy extends ResizeEditPolicy {

    public ShapeResizeEditPolicy(ListItem host, DiagramElement diagramElement) {
        super(host);
    }
}
