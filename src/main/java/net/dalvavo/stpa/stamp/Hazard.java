/*
 * Exposes a hazard's safety constraints as the live EMF list stored under the feature name
 * "safetyConstraints".
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A hazard, with the safety constraints that address it. */
public interface Hazard extends IdentifiedElement, NamedElement {

    @SuppressWarnings("unchecked")
    default EList<SafetyConstraint> getSafetyConstraints() {
        return (EList<SafetyConstraint>) eGet(eClass().getEStructuralFeature("safetyConstraints"));
    }
}
