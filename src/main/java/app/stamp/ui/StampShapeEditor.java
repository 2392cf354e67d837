/*
 * Wraps a plain STAMP shape in a ShapeWrapper, which supplies its position and width.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a plain STAMP shape being edited.
 */
public class StampShapeEditor extends ShapeWrapper {

    public StampShapeEditor(STAMPShape shape) {
        super(shape);
    }
}
