package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPShape;

/**
 * The view of a shape showing a process variable.
 */
public class ProcessVariableEditor extends ShapeWrapper {

    public ProcessVariableEditor(STAMPShape shape) {
        super(shape);
    }
}
