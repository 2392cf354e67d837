/*
 * Returns the shape's compartments as the model's own list; for a class without a compartments
 * feature, the name lookup returns null.
 */
package net.dalvavo.stpa.stamp.notation;

import org.eclipse.emf.common.util.EList;

/** A shape that can show compartments (its concrete classes declare the compartments feature). */
public interface STAMPCompartmentableShape extends STAMPShape {

    @SuppressWarnings("unchecked")
    default EList<STAMPCompartment> getCompartments() {
        return (EList<STAMPCompartment>) eGet(eClass().getEStructuralFeature("compartments"));
    }
}
