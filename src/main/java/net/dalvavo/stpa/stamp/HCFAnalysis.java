/*
 * Holds the hazard causal factor analysis's control loops and results as live EMF lists, and
 * builds new control loops straight into the first list.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/** The hazard causal factor analysis: its control loops and results. */
public interface HCFAnalysis extends Element {

    @SuppressWarnings("unchecked")
    default EList<ControlLoop> getControlLoops() {
        return (EList<ControlLoop>) eGet(eClass().getEStructuralFeature("controlLoops"));
    }

    /** Creates a control loop and adds it to this analysis. */
    default ControlLoop createControlLoop() {
        // The loop joins the list before it is returned, so callers set its link and hint word set
        // on an object that is already in the analysis.
        ControlLoop controlLoop = (ControlLoop) STAMPFactory.eINSTANCE
                .create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ControlLoop"));
        getControlLoops().add(controlLoop);
        return controlLoop;
    }

    @SuppressWarnings("unchecked")
    default EList<HCFAnalysisResult> getResults() {
        return (EList<HCFAnalysisResult>) eGet(eClass().getEStructuralFeature("results"));
    }
}
