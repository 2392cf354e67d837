/*
 * Stand-in for the host's shape layout edit policy (jview): the layout policy of a shape's view.
 */
package net.dalvavo.jomt.jview;

import app.stamp.ui.EdgeView;
import app.stamp.ui.ListItem;

import net.dalvavo.dd.di.DiagramElement;

/** The layout policy of a shape's view (host) and its diagram element. */
public class ShapeLayoutEditPolicy extends LayoutEditPolicy {

    /** The shape's view, whose children are laid out. */
    protected final EdgeView host;
    /** The shape. */
    protected final DiagramElement diagramElement;

    public ShapeLayoutEditPolicy(ListItem host, DiagramElement diagramElement) {
        super(host);
        this.host = (EdgeView) host;
        this.diagramElement = diagramElement;
    }
}
