package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;

/**
 * The view of a locked component shape.
 */
public class LockedComponentShapeAdapter extends ShapeWrapper {

    public LockedComponentShapeAdapter(STAMPComponentShape shape) {
        super(shape);
    }
}
