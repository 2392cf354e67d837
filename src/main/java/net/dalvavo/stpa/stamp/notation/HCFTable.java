/*
 * Reads and writes the control loop and unsafe control action that a hazard causal factor table is
 * for. Each accessor finds its feature by name on the table's own class, so that class must
 * declare controlLoop and unsafeControlAction.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.UnsafeControlAction;

/** The hazard causal factor table of one unsafe control action in its control loop. */
public interface HCFTable extends STAMPTable {

    default ControlLoop getControlLoop() {
        return (ControlLoop) eGet(eClass().getEStructuralFeature("controlLoop"));
    }

    default void setControlLoop(ControlLoop controlLoop) {
        eSet(eClass().getEStructuralFeature("controlLoop"), controlLoop);
    }

    default UnsafeControlAction getUnsafeControlAction() {
        return (UnsafeControlAction) eGet(eClass().getEStructuralFeature("unsafeControlAction"));
    }

    default void setUnsafeControlAction(UnsafeControlAction unsafeControlAction) {
        eSet(eClass().getEStructuralFeature("unsafeControlAction"), unsafeControlAction);
    }
}
