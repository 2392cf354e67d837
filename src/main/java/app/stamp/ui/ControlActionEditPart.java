/*
 * Ties the inherited LabelEditPolicy to a ComponentDiagram host; it adds no behavior of its own.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.LabelEditPolicy;

/**
 * The label edit policy of a component shape: its name is edited in place.
 */
public class ControlActionEditPart extends LabelEditPolicy {

    public ControlActionEditPart(ComponentDiagram host) {
        super(host);
    }
}
