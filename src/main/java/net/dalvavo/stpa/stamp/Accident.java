/*
 * Gives an accident typed access to its hazards, the live EMF list stored under the feature name
 * "hazards".
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** An accident (loss) of the analysis, with the hazards that lead to it. */
public interface Accident extends IdentifiedElement, NamedElement {

    @SuppressWarnings("unchecked")
    default EList<Hazard> getHazards() {
        return (EList<Hazard>) eGet(eClass().getEStructuralFeature("hazards"));
    }
}
