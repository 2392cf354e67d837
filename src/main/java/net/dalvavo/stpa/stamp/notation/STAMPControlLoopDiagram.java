/*
 * Reads the control loop this diagram shows by looking up the controlLoop feature on its class.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.stpa.stamp.ControlLoop;

/** A diagram of one control loop of the HCF analysis. */
public interface STAMPControlLoopDiagram extends STAMPDiagram {

    default ControlLoop getControlLoop() {
        return (ControlLoop) eGet(eClass().getEStructuralFeature("controlLoop"));
    }
}
