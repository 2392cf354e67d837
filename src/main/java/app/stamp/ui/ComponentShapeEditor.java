/*
 * A ShapeWrapper for any STAMP shape under edit; ComponentDiagram extends it with a narrower
 * constructor.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a shape being edited: of a component shape (ComponentDiagram) or of a label
 * (StampLabelEditor).
 */
public class ComponentShapeEditor extends ShapeWrapper {

    public ComponentShapeEditor(STAMPShape shape) {
        super(shape);
    }
}
