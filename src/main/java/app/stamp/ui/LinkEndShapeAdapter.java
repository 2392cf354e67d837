package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a shape showing a link end.
 */
public class LinkEndShapeAdapter extends ShapeWrapper {

    public LinkEndShapeAdapter(STAMPShape shape) {
        super(shape);
    }
}
