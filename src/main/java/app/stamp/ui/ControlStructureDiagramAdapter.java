/*
 * A DiagramContext over a STAMPControlStructureDiagram, with no behavior beyond its constructor.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;

/**
 * The view of a control structure diagram.
 */
public class ControlStructureDiagramAdapter extends DiagramContext {

    public ControlStructureDiagramAdapter(STAMPControlStructureDiagram diagram) {
        super(diagram);
    }
}
