/*
 * Reads and writes the single control action this unsafe control action refers to, looking up the
 * controlAction feature by name on its class.
 */
package net.dalvavo.stpa.stamp;

/** An unsafe control action. */
public interface UnsafeControlAction extends IdentifiedElement {

    default ControlAction getControlAction() {
        return (ControlAction) eGet(eClass().getEStructuralFeature("controlAction"));
    }

    default void setControlAction(ControlAction controlAction) {
        eSet(eClass().getEStructuralFeature("controlAction"), controlAction);
    }
}
