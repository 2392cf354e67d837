package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a shape showing a note.
 */
public class NoteModeContext extends ShapeWrapper {

    public NoteModeContext(STAMPShape shape) {
        super(shape);
    }
}
