package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPLabel;

/**
 * The view of a label showing a process variable.
 */
public class ProcessVariableEditor extends StampLabelEditor {

    public ProcessVariableEditor(STAMPLabel label) {
        super(label);
    }
}
