/*
 * Wraps a STAMP label as a component shape editor, passing the label straight to the parent
 * constructor.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPLabel;

/**
 * The view of a label of a STAMP diagram (a signal on an edge, or a process variable or value in
 * a compartment).
 */
public class StampLabelEditor extends ComponentShapeEditor {

    public StampLabelEditor(STAMPLabel label) {
        super(label);
    }
}
