/*
 * A ComponentShapeEditor narrowed to STAMPComponentShape; ControlActionEditPart takes it as its
 * host.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;

/**
 * The view of an editable component shape (the target of the component handlers and of the
 * diagram toolbar).
 */
public class ComponentDiagram extends ComponentShapeEditor {

    public ComponentDiagram(STAMPComponentShape shape) {
        super(shape);
    }
}
