/*
 * Declares the STAMP EMF package: its name, its namespace URI, its single instance, and Literals,
 * which holds constants for the classes and features that code refers to. Every constant is found
 * by name on the package instance, so each string must match the metamodel exactly. The literals
 * are computed once, when the nested interface is first initialized, and that in turn initializes
 * the outer interface and its instance. The accessors in the model interfaces do the same lookups
 * by name on each object's class instead of using these constants.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/** The EMF package of the STAMP/STPA analysis model. */
public interface STAMPPackage extends EPackage {

    String eNAME = "stamp";

    /**
     * The namespace URI that identifies the package, under which EMF registries and saved models
     * refer to it.
     */
    String eNS_URI = "http://www.dalvavo.net/stpa/stamp";

    /**
     * Built by STAMPPackageImpl.init() when the interface is first initialized; the factory and
     * Literals both depend on it.
     */
    STAMPPackage eINSTANCE = STAMPPackageImpl.init();

    /** The classes and features of the package that the plug-in names. */
    interface Literals {
        /**
         * A classifier name the package lacks gives null from getEClassifier, and the feature
         * lookup on the next line would then throw while Literals initializes.
         */
        EClass ACCIDENT = (EClass) eINSTANCE.getEClassifier("Accident");
        /**
         * The same hazards feature that Accident.getHazards reads by name.
         */
        EReference ACCIDENT__HAZARDS = (EReference) ACCIDENT.getEStructuralFeature("hazards");

        EClass COMPONENT = (EClass) eINSTANCE.getEClassifier("Component");
        /**
         * Component.isTarget reads this attribute and treats anything but a stored true as false.
         */
        EAttribute COMPONENT__IS_TARGET = (EAttribute) COMPONENT.getEStructuralFeature("isTarget");
        EReference COMPONENT__PROCESS_MODEL = (EReference) COMPONENT.getEStructuralFeature("processModel");
        EAttribute COMPONENT__REMARKS = (EAttribute) COMPONENT.getEStructuralFeature("remarks");
        EAttribute COMPONENT__RESPONSIBILITY = (EAttribute) COMPONENT.getEStructuralFeature("responsibility");

        EClass CONTROL_ACTION = (EClass) eINSTANCE.getEClassifier("ControlAction");

        EClass CONTROL_LINK = (EClass) eINSTANCE.getEClassifier("ControlLink");

        /**
         * ControlLoop has no class constant, so both lines look the class up again by name;
         * ControlLoop's getters and setters use the same two features.
         */
        EReference CONTROL_LOOP__CONTROL_LINK = (EReference) ((EClass) eINSTANCE.getEClassifier("ControlLoop")).getEStructuralFeature("controlLink");
        EReference CONTROL_LOOP__HINT_WORD_SET = (EReference) ((EClass) eINSTANCE.getEClassifier("ControlLoop")).getEStructuralFeature("hintWordSet");

        EReference CONTROL_STRUCTURE__COMPONENTS = (EReference) ((EClass) eINSTANCE.getEClassifier("ControlStructure")).getEStructuralFeature("components");
        EReference CONTROL_STRUCTURE__LINKS = (EReference) ((EClass) eINSTANCE.getEClassifier("ControlStructure")).getEStructuralFeature("links");
        /**
         * components and links are the features that getComponents and getLinks read by name.
         */
        EReference CONTROL_STRUCTURE__LINK_ENDS = (EReference) ((EClass) eINSTANCE.getEClassifier("ControlStructure")).getEStructuralFeature("linkEnds");

        EReference COUNTERMEASURE__COMPONENTS = (EReference) ((EClass) eINSTANCE.getEClassifier("Countermeasure")).getEStructuralFeature("components");
        EAttribute COUNTERMEASURE__REMARK = (EAttribute) ((EClass) eINSTANCE.getEClassifier("Countermeasure")).getEStructuralFeature("remark");

        /**
         * Element.getDescription and setDescription reach this same attribute by name through each
         * object's own class.
         */
        EAttribute ELEMENT__DESCRIPTION = (EAttribute) ((EClass) eINSTANCE.getEClassifier("Element")).getEStructuralFeature("description");

        EClass FEEDBACK = (EClass) eINSTANCE.getEClassifier("Feedback");

        EClass FEEDBACK_LINK = (EClass) eINSTANCE.getEClassifier("FeedbackLink");

        EReference HAZARD__SAFETY_CONSTRAINTS = (EReference) ((EClass) eINSTANCE.getEClassifier("Hazard")).getEStructuralFeature("safetyConstraints");

        EClass HAZARD_CAUSAL_FACTOR = (EClass) eINSTANCE.getEClassifier("HazardCausalFactor");
        EReference HAZARD_CAUSAL_FACTOR__COUNTERMEASURES = (EReference) HAZARD_CAUSAL_FACTOR.getEStructuralFeature("countermeasures");
        EReference HAZARD_CAUSAL_FACTOR__SCENARIOS = (EReference) HAZARD_CAUSAL_FACTOR.getEStructuralFeature("scenarios");
        /**
         * HazardCausalFactor.setUnsafeControlAction writes the unsafeControlAction feature, not
         * ucas.
         */
        EReference HAZARD_CAUSAL_FACTOR__UCAS = (EReference) HAZARD_CAUSAL_FACTOR.getEStructuralFeature("ucas");
        EReference HAZARD_CAUSAL_FACTOR__UNSAFE_CONTROL_ACTION = (EReference) HAZARD_CAUSAL_FACTOR.getEStructuralFeature("unsafeControlAction");

        EClass HCF_ANALYSIS = (EClass) eINSTANCE.getEClassifier("HCFAnalysis");
        /**
         * The control loops list that HCFAnalysis.createControlLoop adds new loops to.
         */
        EReference HCF_ANALYSIS__CONTROL_LOOPS = (EReference) HCF_ANALYSIS.getEStructuralFeature("controlLoops");
        EReference HCF_ANALYSIS__RESULTS = (EReference) HCF_ANALYSIS.getEStructuralFeature("results");

        EReference HCF_ANALYSIS_RESULT__HAZARD_CAUSAL_FACTORS = (EReference) ((EClass) eINSTANCE.getEClassifier("HCFAnalysisResult")).getEStructuralFeature("hazardCausalFactors");
        EReference HCF_ANALYSIS_RESULT__HINT_WORD = (EReference) ((EClass) eINSTANCE.getEClassifier("HCFAnalysisResult")).getEStructuralFeature("hintWord");

        /**
         * The three features that HCFHintWordSet's getters read by name.
         */
        EAttribute HCF_HINT_WORD_SET__DOCUMENT_PATH = (EAttribute) ((EClass) eINSTANCE.getEClassifier("HCFHintWordSet")).getEStructuralFeature("documentPath");
        EReference HCF_HINT_WORD_SET__HINT_WORDS = (EReference) ((EClass) eINSTANCE.getEClassifier("HCFHintWordSet")).getEStructuralFeature("hintWords");
        EAttribute HCF_HINT_WORD_SET__LOCALE = (EAttribute) ((EClass) eINSTANCE.getEClassifier("HCFHintWordSet")).getEStructuralFeature("locale");

        /**
         * The id attribute that IdentifiedElement.getId reads.
         */
        EAttribute IDENTIFIED_ELEMENT__ID = (EAttribute) ((EClass) eINSTANCE.getEClassifier("IdentifiedElement")).getEStructuralFeature("id");

        EClass LINK = (EClass) eINSTANCE.getEClassifier("Link");
        EReference LINK__SIGNALS = (EReference) LINK.getEStructuralFeature("signals");
        /**
         * source and target are the ends that Link returns as linkable elements.
         */
        EReference LINK__SOURCE = (EReference) LINK.getEStructuralFeature("source");
        EReference LINK__TARGET = (EReference) LINK.getEStructuralFeature("target");

        EClass LINK_END = (EClass) eINSTANCE.getEClassifier("LinkEnd");

        EAttribute NAMED_ELEMENT__NAME = (EAttribute) ((EClass) eINSTANCE.getEClassifier("NamedElement")).getEStructuralFeature("name");

        EClass PRECONDITION = (EClass) eINSTANCE.getEClassifier("Precondition");

        /**
         * The variables of a process model; ProcessVariable.getProcessModel finds its model
         * through its container rather than through this reference.
         */
        EReference PROCESS_MODEL__VARIABLES = (EReference) ((EClass) eINSTANCE.getEClassifier("ProcessModel")).getEStructuralFeature("variables");

        EReference PROCESS_VARIABLE__PROCESS_VALUES = (EReference) ((EClass) eINSTANCE.getEClassifier("ProcessVariable")).getEStructuralFeature("processValues");

        /**
         * Signal's link feature; ControlAction.getControlLink narrows a signal's link to a control
         * link.
         */
        EReference SIGNAL__LINK = (EReference) ((EClass) eINSTANCE.getEClassifier("Signal")).getEStructuralFeature("link");
        EAttribute SIGNAL__PROVIDING_CONDITION = (EAttribute) ((EClass) eINSTANCE.getEClassifier("Signal")).getEStructuralFeature("providingCondition");

        /**
         * The features of the top-level analysis, which is the type that Element.getAnalysis
         * searches for among an element's containers.
         */
        EReference STPA_ANALYSIS__ACCIDENTS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("accidents");
        EReference STPA_ANALYSIS__CONTROL_STRUCTURES = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("controlStructures");
        EReference STPA_ANALYSIS__COUNTERMEASURES = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("countermeasures");
        EReference STPA_ANALYSIS__HAZARDS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("hazards");
        EReference STPA_ANALYSIS__HAZARD_CAUSAL_FACTORS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("hazardCausalFactors");
        EReference STPA_ANALYSIS__HINT_WORD_SETS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("hintWordSets");
        EReference STPA_ANALYSIS__PRECONDITIONS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("preconditions");
        EReference STPA_ANALYSIS__SAFETY_CONSTRAINTS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("safetyConstraints");
        EReference STPA_ANALYSIS__UCA_ANALYSIS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("ucaAnalysis");
        EReference STPA_ANALYSIS__UNSAFE_CONTROL_ACTIONS = (EReference) ((EClass) eINSTANCE.getEClassifier("STPAAnalysis")).getEStructuralFeature("unsafeControlActions");

        EClass UCA_ANALYSIS = (EClass) eINSTANCE.getEClassifier("UCAAnalysis");
        EReference UCA_ANALYSIS__CONTROL_ACTIONS = (EReference) UCA_ANALYSIS.getEStructuralFeature("controlActions");
        EReference UCA_ANALYSIS__GUIDE_WORD_SET = (EReference) UCA_ANALYSIS.getEStructuralFeature("guideWordSet");
        EReference UCA_ANALYSIS__RESULTS = (EReference) UCA_ANALYSIS.getEStructuralFeature("results");

        /**
         * The three lists that ItemsFollower keeps in step, which it finds by these same names
         * written as strings; a name changed here must change there too.
         */
        EReference UCA_ANALYSIS_RESULT__ITEMS = (EReference) ((EClass) eINSTANCE.getEClassifier("UCAAnalysisResult")).getEStructuralFeature("items");
        EReference UCA_ANALYSIS_RESULT__NOTES = (EReference) ((EClass) eINSTANCE.getEClassifier("UCAAnalysisResult")).getEStructuralFeature("notes");
        EReference UCA_ANALYSIS_RESULT__UNSAFE_CONTROL_ACTIONS = (EReference) ((EClass) eINSTANCE.getEClassifier("UCAAnalysisResult")).getEStructuralFeature("unsafeControlActions");

        EClass UCA_GUIDE_WORD = (EClass) eINSTANCE.getEClassifier("UCAGuideWord");
    }
}
