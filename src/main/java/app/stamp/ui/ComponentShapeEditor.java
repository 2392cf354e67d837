package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a component shape being edited.
 */
public class ComponentShapeEditor extends ShapeWrapper {

    public ComponentShapeEditor(STAMPShape shape) {
        super(shape);
    }
}
