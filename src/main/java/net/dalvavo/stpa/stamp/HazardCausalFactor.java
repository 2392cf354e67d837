/*
 * Gives a hazard causal factor live lists of its countermeasures and scenarios, and a setter for
 * its unsafe control action, all resolved by feature name on the object's class.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A hazard causal factor. */
public interface HazardCausalFactor extends IdentifiedElement {

    @SuppressWarnings("unchecked")
    default EList<Countermeasure> getCountermeasures() {
        return (EList<Countermeasure>) eGet(eClass().getEStructuralFeature("countermeasures"));
    }

    @SuppressWarnings("unchecked")
    default EList<HazardScenario> getScenarios() {
        return (EList<HazardScenario>) eGet(eClass().getEStructuralFeature("scenarios"));
    }

    default void setUnsafeControlAction(UnsafeControlAction unsafeControlAction) {
        eSet(eClass().getEStructuralFeature("unsafeControlAction"), unsafeControlAction);
    }
}
