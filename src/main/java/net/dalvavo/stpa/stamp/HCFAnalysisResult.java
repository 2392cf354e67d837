/*
 * Ties a hazard causal factor analysis result to its unsafe control action and its factors, and
 * derives the control action the result concerns from that unsafe control action.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** The hint word chosen for hazard causal factors of an unsafe control action. */
public interface HCFAnalysisResult extends Element {

    default UnsafeControlAction getUnsafeControlAction() {
        return (UnsafeControlAction) eGet(eClass().getEStructuralFeature("unsafeControlAction"));
    }

    default void setUnsafeControlAction(UnsafeControlAction unsafeControlAction) {
        eSet(eClass().getEStructuralFeature("unsafeControlAction"), unsafeControlAction);
    }

    @SuppressWarnings("unchecked")
    default EList<HazardCausalFactor> getHazardCausalFactors() {
        return (EList<HazardCausalFactor>) eGet(eClass().getEStructuralFeature("hazardCausalFactors"));
    }

    /** The control action that the result is about: that of its unsafe control action. */
    default ControlAction getTarget() {
        UnsafeControlAction unsafeControlAction = getUnsafeControlAction();
        // Null when no unsafe control action is set yet; otherwise it is whatever that action
        // reports, which may itself be null.
        return unsafeControlAction == null ? null : unsafeControlAction.getControlAction();
    }
}
