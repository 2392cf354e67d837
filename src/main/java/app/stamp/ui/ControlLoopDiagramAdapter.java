/*
 * A DiagramContext over a STAMPControlLoopDiagram, with no behavior beyond its constructor.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;

/**
 * The view of a control loop diagram.
 */
public class ControlLoopDiagramAdapter extends DiagramContext {

    public ControlLoopDiagramAdapter(STAMPControlLoopDiagram diagram) {
        super(diagram);
    }
}
