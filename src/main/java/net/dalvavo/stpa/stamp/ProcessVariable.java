/*
 * Links a process variable up to its containing process model and down to its list of values, the
 * first by container type and the second by feature name.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A variable of a process model, with its values. */
public interface ProcessVariable extends NamedElement {

    /** The process model that contains this variable. */
    default ProcessModel getProcessModel() {
        return eContainer() instanceof ProcessModel ? (ProcessModel) eContainer() : null;
    }

    @SuppressWarnings("unchecked")
    default EList<ProcessValue> getProcessValues() {
        return (EList<ProcessValue>) eGet(eClass().getEStructuralFeature("processValues"));
    }
}
