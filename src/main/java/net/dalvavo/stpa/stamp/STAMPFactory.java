/*
 * Creates every kind of STAMP model object by asking EMF's create for the matching class of the
 * STAMP package and casting the result to its interface. Some methods take the class from the
 * package's Literals constants, and others look it up by name on the package instance; both ask
 * the same package. Each cast holds only while the created object implements that interface, as
 * the Impl classes in STAMPFactoryImpl do.
 */
package net.dalvavo.stpa.stamp;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the STAMP/STPA analysis model. */
public interface STAMPFactory extends EFactory {

    /**
     * The shared instance, obtained from ModelFactoryBase for STAMPFactoryImpl;
     * HCFAnalysis.createControlLoop goes through it.
     */
    STAMPFactory eINSTANCE = ModelFactoryBase.instance(STAMPFactoryImpl.class);

    default STPAAnalysis createSTPAAnalysis() {
        // The class name is a string looked up at run time, so a misspelled or renamed class gives
        // no class here rather than a compile error.
        return (STPAAnalysis) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("STPAAnalysis"));
    }

    default Accident createAccident() {
        // Literals constants are resolved once, when the nested interface is first used, so no
        // lookup happens on each call.
        return (Accident) create(STAMPPackage.Literals.ACCIDENT);
    }

    default Component createComponent() {
        return (Component) create(STAMPPackage.Literals.COMPONENT);
    }

    default ControlAction createControlAction() {
        return (ControlAction) create(STAMPPackage.Literals.CONTROL_ACTION);
    }

    default ControlLink createControlLink() {
        return (ControlLink) create(STAMPPackage.Literals.CONTROL_LINK);
    }

    default ControlLoop createControlLoop() {
        // Only creates the loop; HCFAnalysis.createControlLoop makes the same kind of object and
        // also adds it to an analysis.
        return (ControlLoop) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ControlLoop"));
    }

    default ControlStructure createControlStructure() {
        return (ControlStructure) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ControlStructure"));
    }

    default Countermeasure createCountermeasure() {
        return (Countermeasure) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("Countermeasure"));
    }

    default FeedbackLink createFeedbackLink() {
        return (FeedbackLink) create(STAMPPackage.Literals.FEEDBACK_LINK);
    }

    default Feedback createFeedback() {
        return (Feedback) create(STAMPPackage.Literals.FEEDBACK);
    }

    default HCFAnalysisResult createHCFAnalysisResult() {
        return (HCFAnalysisResult) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("HCFAnalysisResult"));
    }

    default HCFHintWord createHCFHintWord() {
        return (HCFHintWord) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("HCFHintWord"));
    }

    default Hazard createHazard() {
        return (Hazard) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("Hazard"));
    }

    default HazardCausalFactor createHazardCausalFactor() {
        return (HazardCausalFactor) create(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR);
    }

    default HazardScenario createHazardScenario() {
        return (HazardScenario) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("HazardScenario"));
    }

    default LinkEnd createLinkEnd() {
        // A new link end has no container, so getOwner gives null until something contains it.
        return (LinkEnd) create(STAMPPackage.Literals.LINK_END);
    }

    default Note createNote() {
        return (Note) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("Note"));
    }

    default NoteAnchor createNoteAnchor() {
        return (NoteAnchor) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("NoteAnchor"));
    }

    default Precondition createPrecondition() {
        return (Precondition) create(STAMPPackage.Literals.PRECONDITION);
    }

    default ProcessModel createProcessModel() {
        return (ProcessModel) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ProcessModel"));
    }

    default ProcessValue createProcessValue() {
        return (ProcessValue) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ProcessValue"));
    }

    default ProcessVariable createProcessVariable() {
        return (ProcessVariable) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("ProcessVariable"));
    }

    default SafetyConstraint createSafetyConstraint() {
        return (SafetyConstraint) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("SafetyConstraint"));
    }

    default UCAAnalysis createUCAAnalysis() {
        return (UCAAnalysis) create(STAMPPackage.Literals.UCA_ANALYSIS);
    }

    default UCAAnalysisResult createUCAAnalysisResult() {
        // When it is built as a UCAAnalysisResultImpl, the result already carries the adapter that
        // keeps its items list in step.
        return (UCAAnalysisResult) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("UCAAnalysisResult"));
    }

    default UnsafeControlAction createUnsafeControlAction() {
        return (UnsafeControlAction) create((EClass) STAMPPackage.eINSTANCE.getEClassifier("UnsafeControlAction"));
    }
}
