/*
 * A ViewContext for a STAMPEdge; it adds nothing but the narrower constructor parameter.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPEdge;

/**
 * The view of an edge showing a control link.
 */
public class ControlActionSource extends ViewContext {

    public ControlActionSource(STAMPEdge edge) {
        super(edge);
    }
}
