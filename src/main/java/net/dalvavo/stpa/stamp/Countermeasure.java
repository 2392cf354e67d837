/*
 * Exposes a countermeasure's hazard causal factors as the EMF list stored under
 * "hazardCausalFactors", so edits to that list change the model.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A countermeasure, with the hazard causal factors it answers. */
public interface Countermeasure extends IdentifiedElement {

    @SuppressWarnings("unchecked")
    default EList<HazardCausalFactor> getHazardCausalFactors() {
        return (EList<HazardCausalFactor>) eGet(eClass().getEStructuralFeature("hazardCausalFactors"));
    }
}
