package net.dalvavo.stpa.stamp;

/** A component of a control structure. */
public interface Component extends LinkableElement {

    /**
     * Reads a component's process model and target flag by feature name, and finds the control
     * structure that holds it directly, if there is one.
     */
    default ProcessModel getProcessModel() {
        return (ProcessModel) eGet(eClass().getEStructuralFeature("processModel"));
    }

    /** Whether the component is an analysis target, and so shown in the control structure diagram. */
    default boolean isTarget() {
        // A null or unset value counts as false, so only a stored true makes the component a
        // target.
        return Boolean.TRUE.equals(eGet(eClass().getEStructuralFeature("isTarget")));
    }

    /** The control structure that directly contains this component; null for a nested one. */
    default ControlStructure getControlStructure() {
        return eContainer() instanceof ControlStructure ? (ControlStructure) eContainer() : null;
    }
}
