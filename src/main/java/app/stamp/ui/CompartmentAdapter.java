/*
 * Wraps a STAMP compartment as a ShapeWrapper view; it adds nothing beyond the constructor's
 * narrower parameter type.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPCompartment;

/**
 * The view of a compartment of a shape.
 */
public class CompartmentAdapter extends ShapeWrapper {

    public CompartmentAdapter(STAMPCompartment shape) {
        super(shape);
    }
}
