/*
 * Roots the view tree of a STAMP diagram, built on ShapeWrapper around the diagram; initialize
 * links it into a parent view and adopts any child views.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPDiagram;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The view of a STAMP diagram: the top of its view tree, with the editing domain its changes run
 * in.
 */
public class DiagramContext extends ShapeWrapper {


    public DiagramContext(STAMPDiagram diagram) {
        super(diagram);
    }

    /** The domain the diagram is edited in: its views find it through the diagram. */
    public void setEditingDomain(TransactionalEditingDomain editingDomain) {
    }

    /**
     * Readies the view: it is placed in the given parent view (null at the top) and adds the
     * given child views (null for none).
     */
    public void initialize(EdgeView parent, Iterable<? extends EdgeView> children) {
        setParent(parent);
        if (children != null) {
            for (EdgeView child : children) {
                // Each child is both added to this view and pointed back at it, so the tree can be
                // walked in both directions.
                add(child);
                child.setParent(this);
            }
        }
    }
}
