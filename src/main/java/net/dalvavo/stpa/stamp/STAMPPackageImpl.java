/*
 * Builds the STAMP metamodel in code rather than loading it. The constructor first creates every
 * EClass with its Java interface and supertypes, then adds the attributes and references between
 * those classes, and finally freezes the package. init returns the package already held in the
 * global EPackage registry under eNS_URI, or builds a new one. The feature names given here are
 * the strings the model interfaces pass to getEStructuralFeature. Renaming one here makes that
 * lookup return null, and the matching getter or setter then fails.
 */
package net.dalvavo.stpa.stamp;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The constructor is private, so init is the only way to obtain an instance.
 */
public class STAMPPackageImpl extends ModelPackageBase implements STAMPPackage {

    /** The registered package, built on first use. */
    public static synchronized STAMPPackage init() {
        // Synchronized so that two threads asking at once make the registry check one after the
        // other. When the entry under eNS_URI is missing or is not a STAMPPackage, a fresh package
        // is built, and this method does not put it in the registry itself.
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof STAMPPackage ? (STAMPPackage) registered : new STAMPPackageImpl();
    }

    private STAMPPackageImpl() {
        // The factory is obtained from ModelFactoryBase by its implementation class and passed
        // along with the package name and namespace URI.
        super(eNAME, eNS_URI, ModelFactoryBase.instance(STAMPFactoryImpl.class));
        // Every text attribute below uses the Ecore string type.
        EClassifier string = EcorePackage.Literals.ESTRING;

        // Element is the root of the hierarchy and extends Ecore's EModelElement, so every STAMP
        // object also carries the Ecore model element features such as annotations. The boolean
        // third argument is true only for Element, IdentifiedElement, NamedElement,
        // LinkableElement and Signal, the classes used as supertypes here.
        EClass element = eclass("Element", Element.class, true, EcorePackage.Literals.EMODEL_ELEMENT);
        EClass identifiedElement = eclass("IdentifiedElement", IdentifiedElement.class, true, element);
        EClass namedElement = eclass("NamedElement", NamedElement.class, true, element);
        EClass stpaAnalysis = eclass("STPAAnalysis", STPAAnalysis.class, false, namedElement);
        // A class may name several supertypes: Accident gets id from IdentifiedElement and name
        // from NamedElement, and description reaches it through both from the shared Element.
        EClass accident = eclass("Accident", Accident.class, false, identifiedElement, namedElement);
        EClass hazard = eclass("Hazard", Hazard.class, false, identifiedElement, namedElement);
        EClass safetyConstraint = eclass("SafetyConstraint", SafetyConstraint.class, false, identifiedElement,
                namedElement);
        EClass precondition = eclass("Precondition", Precondition.class, false, identifiedElement, namedElement);
        EClass controlStructure = eclass("ControlStructure", ControlStructure.class, false, element);
        // LinkableElement is the common supertype of Component and LinkEnd, which lets a link's
        // source and target point at either.
        EClass linkableElement = eclass("LinkableElement", LinkableElement.class, true, namedElement);
        EClass component = eclass("Component", Component.class, false, linkableElement);
        EClass linkEnd = eclass("LinkEnd", LinkEnd.class, false, linkableElement);
        EClass link = eclass("Link", Link.class, false, element);
        EClass controlLink = eclass("ControlLink", ControlLink.class, false, link);
        EClass feedbackLink = eclass("FeedbackLink", FeedbackLink.class, false, link);
        // ControlAction and Feedback both extend Signal, so either can sit in a link's signals
        // list, and both inherit the link back-reference and providingCondition.
        EClass signal = eclass("Signal", Signal.class, true, namedElement);
        EClass controlAction = eclass("ControlAction", ControlAction.class, false, signal);
        EClass feedback = eclass("Feedback", Feedback.class, false, signal);
        EClass processModel = eclass("ProcessModel", ProcessModel.class, false, namedElement);
        EClass processVariable = eclass("ProcessVariable", ProcessVariable.class, false, namedElement);
        EClass processValue = eclass("ProcessValue", ProcessValue.class, false, namedElement);
        EClass note = eclass("Note", Note.class, false, element);
        EClass noteAnchor = eclass("NoteAnchor", NoteAnchor.class, false, element);
        EClass ucaAnalysis = eclass("UCAAnalysis", UCAAnalysis.class, false, element);
        EClass ucaAnalysisResult = eclass("UCAAnalysisResult", UCAAnalysisResult.class, false, element);
        EClass ucaGuideWordSet = eclass("UCAGuideWordSet", UCAGuideWordSet.class, false, namedElement);
        EClass ucaGuideWord = eclass("UCAGuideWord", UCAGuideWord.class, false, namedElement);
        EClass unsafeControlAction = eclass("UnsafeControlAction", UnsafeControlAction.class, false,
                identifiedElement);
        EClass hcfAnalysis = eclass("HCFAnalysis", HCFAnalysis.class, false, element);
        EClass hcfAnalysisResult = eclass("HCFAnalysisResult", HCFAnalysisResult.class, false, element);
        EClass hcfHintWordSet = eclass("HCFHintWordSet", HCFHintWordSet.class, false, namedElement);
        EClass hcfHintWord = eclass("HCFHintWord", HCFHintWord.class, false, namedElement);
        EClass hazardCausalFactor = eclass("HazardCausalFactor", HazardCausalFactor.class, false, identifiedElement);
        EClass hazardScenario = eclass("HazardScenario", HazardScenario.class, false, element);
        EClass countermeasure = eclass("Countermeasure", Countermeasure.class, false, identifiedElement);
        EClass controlLoop = eclass("ControlLoop", ControlLoop.class, false, element);

        // Attributes declared on these three base classes are inherited by every subclass, so they
        // are added once here and not repeated below.
        attribute(element, "description", string, false);
        attribute(identifiedElement, "id", string, false);
        attribute(namedElement, "name", string, false);

        // In reference, the fourth flag is set for features that hold the objects themselves and
        // clear for cross-references, and the fifth flag chooses a list over a single value.
        // STPAAnalysis sets both for its lists, so it holds each accident, hazard and the rest
        // that other classes only point at.
        reference(stpaAnalysis, "accidents", accident, true, true, null);
        reference(stpaAnalysis, "hazards", hazard, true, true, null);
        reference(stpaAnalysis, "safetyConstraints", safetyConstraint, true, true, null);
        reference(stpaAnalysis, "preconditions", precondition, true, true, null);
        reference(stpaAnalysis, "controlStructures", controlStructure, true, true, null);
        reference(stpaAnalysis, "ucaGuideWordSets", ucaGuideWordSet, true, true, null);
        // With the fifth flag false, ucaAnalysis holds one object, which
        // STPAAnalysis.getUCAAnalysis reads as a single value, not a list.
        reference(stpaAnalysis, "ucaAnalysis", ucaAnalysis, true, false, null);
        reference(stpaAnalysis, "unsafeControlActions", unsafeControlAction, true, true, null);
        reference(stpaAnalysis, "hintWordSets", hcfHintWordSet, true, true, null);
        reference(stpaAnalysis, "hcfAnalysis", hcfAnalysis, true, false, null);
        reference(stpaAnalysis, "hazardCausalFactors", hazardCausalFactor, true, true, null);
        reference(stpaAnalysis, "countermeasures", countermeasure, true, true, null);

        // Accident to hazard and hazard to constraint are cross-reference lists into objects that
        // the analysis holds.
        reference(accident, "hazards", hazard, false, true, null);
        reference(hazard, "safetyConstraints", safetyConstraint, false, true, null);

        reference(controlStructure, "components", component, true, true, null);
        reference(controlStructure, "links", link, true, true, null);
        reference(controlStructure, "linkEnds", linkEnd, true, true, null);

        // attribute returns the new attribute, so its default literal can be set in place. The
        // boolean type turns that text into true for a component whose flag was never set.
        attribute(component, "isTarget", EcorePackage.Literals.EBOOLEAN, false).setDefaultValueLiteral("true");
        attribute(component, "responsibility", string, false);
        attribute(component, "remarks", string, false);
        reference(component, "processModel", processModel, true, false, null);
        // A component holds its sub-components through this feature, so components nest to any
        // depth inside a control structure.
        reference(component, "components", component, true, true, null);

        reference(link, "source", linkableElement, false, false, null);
        reference(link, "target", linkableElement, false, false, null);
        // The signals reference is kept so that the next line can name it as the last argument,
        // pairing each signal's link with the list that holds it.
        EReference linkSignals = reference(link, "signals", signal, true, true, null);
        // Marked transient, so the signal's link is not written when the model is saved; it is
        // known from the link's signals list.
        reference(signal, "link", link, false, false, linkSignals).setTransient(true);
        attribute(signal, "providingCondition", string, false);

        reference(processModel, "variables", processVariable, true, true, null);
        reference(processVariable, "processValues", processValue, true, true, null);

        reference(ucaAnalysis, "controlActions", controlAction, false, true, null);
        reference(ucaAnalysis, "guideWordSet", ucaGuideWordSet, false, false, null);
        reference(ucaAnalysis, "results", ucaAnalysisResult, true, true, null);
        reference(ucaAnalysisResult, "controlAction", controlAction, false, false, null);
        reference(ucaAnalysisResult, "guideWord", ucaGuideWord, false, false, null);
        // items is typed Element so that one ordered list can mix the unsafe control actions and
        // the notes shown as rows, while notes and unsafeControlActions keep them separately.
        reference(ucaAnalysisResult, "items", element, false, true, null);
        reference(ucaAnalysisResult, "notes", note, true, true, null);
        reference(ucaAnalysisResult, "unsafeControlActions", unsafeControlAction, false, true, null);
        reference(ucaGuideWordSet, "guideWords", ucaGuideWord, true, true, null);
        reference(unsafeControlAction, "controlAction", controlAction, false, false, null);

        reference(hcfAnalysis, "controlLoops", controlLoop, true, true, null);
        reference(hcfAnalysis, "results", hcfAnalysisResult, true, true, null);
        reference(hcfAnalysisResult, "unsafeControlAction", unsafeControlAction, false, false, null);
        reference(hcfAnalysisResult, "hazardCausalFactors", hazardCausalFactor, false, true, null);
        reference(hcfAnalysisResult, "hintWord", hcfHintWord, false, false, null);
        attribute(hcfHintWordSet, "locale", string, false);
        attribute(hcfHintWordSet, "documentPath", string, false);
        reference(hcfHintWordSet, "hintWords", hcfHintWord, true, true, null);

        // Kept so the countermeasure side below can name it, making hazardCausalFactors on a
        // countermeasure and countermeasures on a factor the two ends of one pairing.
        EReference causalFactorCountermeasures = reference(hazardCausalFactor, "countermeasures", countermeasure,
                false, true, null);
        reference(hazardCausalFactor, "scenarios", hazardScenario, true, true, null);
        reference(hazardCausalFactor, "unsafeControlAction", unsafeControlAction, false, false, null);
        reference(hazardCausalFactor, "ucas", unsafeControlAction, false, true, null);
        attribute(countermeasure, "remark", string, false);
        reference(countermeasure, "components", component, false, true, null);
        reference(countermeasure, "hazardCausalFactors", hazardCausalFactor, false, true,
                causalFactorCountermeasures);

        reference(controlLoop, "controlLink", controlLink, false, false, null);
        reference(controlLoop, "hintWordSet", hcfHintWordSet, false, false, null);
        // Called last, once every class and feature above exists.
        freeze();
    }
}
