/*
 * Gives typed access to the UCA analysis. Its control action list and guide word set are read by
 * feature name, and getUnsafeControlActions flattens the unsafe control actions of every result
 * into one list.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The unsafe control action analysis: its control actions, guide words and results. */
public interface UCAAnalysis extends Element {

    @SuppressWarnings("unchecked")
    default EList<ControlAction> getControlActions() {
        return (EList<ControlAction>) eGet(eClass().getEStructuralFeature("controlActions"));
    }

    default UCAGuideWordSet getGuideWordSet() {
        return (UCAGuideWordSet) eGet(eClass().getEStructuralFeature("guideWordSet"));
    }

    /** The unsafe control actions of all results, in result order. */
    @SuppressWarnings("unchecked")
    default EList<UnsafeControlAction> getUnsafeControlActions() {
        // A fresh list, not one of the model's. For results holding [a, b] and [c] it ends as [a,
        // b, c], and a UCA named by two results appears twice because BasicEList does not reject
        // duplicates.
        EList<UnsafeControlAction> unsafeControlActions = new BasicEList<>();
        for (EObject result : (EList<EObject>) eGet(eClass().getEStructuralFeature("results"))) {
            unsafeControlActions.addAll((EList<UnsafeControlAction>) result.eGet(
                    result.eClass().getEStructuralFeature("unsafeControlActions")));
        }
        // The list is read-only and a snapshot: later changes to the results do not show in it.
        return ECollections.unmodifiableEList(unsafeControlActions);
    }
}
