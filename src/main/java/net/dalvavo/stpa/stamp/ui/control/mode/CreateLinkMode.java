/*
 * Base for link-drawing modes whose new edges are STAMPEdges. Both ends must be component shapes
 * or elements whose model is a LinkEnd. canBeTarget adds one rule, judged by the source being a
 * LinkEndShapeAdapter: a link end may not connect to another link end. Subclasses supply the
 * edge's model element.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.ChildrenCollector;
import app.stamp.ui.LinkEndShapeAdapter;
import app.stamp.ui.EdgeView;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.Edge;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.ui.control.mode.CreateRelationMode;

public abstract class CreateLinkMode extends CreateRelationMode {

    @Override
    protected Edge createEdge() {
        return STAMPNotationFactory.eINSTANCE.createSTAMPEdge();
    }

    @Override
    protected EdgeView findConnectableView(EdgeView selected) {
        // Returns the first view in the selected view's subtree whose diagram element can be a
        // link end.
        return ChildrenCollector.findFirst(selected, (e) -> {
            DiagramElement element = getDiagramElement(e);
            return isComponentOrLinkEnd(element);
        });
    }

    @Override
    public boolean canBeSource(DiagramElement de) {
        return isComponentOrLinkEnd(de);
    }

    @Override
    public boolean canBeTarget(DiagramElement de) {
        // a link end may not be connected to another link end
        if (sourceElement instanceof LinkEndShapeAdapter && isModelOfType(de, LinkEnd.class)) {
            return false;
        } else {
            return isComponentOrLinkEnd(de);
        }
    }

    private boolean isComponentOrLinkEnd(DiagramElement de) {
        return de instanceof STAMPComponentShape || isModelOfType(de, LinkEnd.class);
    }

}
