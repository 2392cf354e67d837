/*
 * Gives typed access to the features of the analysis root. Each getter looks its feature up by
 * name on the object's class and casts what eGet returns, so the lists are the model's own and
 * adding to them changes the analysis. The two create methods build a child through STAMPFactory
 * and store it in the matching feature before returning it.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** The root of an STPA analysis: it contains every element of the analysis. */
public interface STPAAnalysis extends NamedElement {

    /**
     * The unchecked cast holds because STAMPPackageImpl declares accidents as a list of Accident;
     * the same holds for each list getter below.
     */
    @SuppressWarnings("unchecked")
    default EList<Accident> getAccidents() {
        return (EList<Accident>) eGet(eClass().getEStructuralFeature("accidents"));
    }

    @SuppressWarnings("unchecked")
    default EList<Hazard> getHazards() {
        return (EList<Hazard>) eGet(eClass().getEStructuralFeature("hazards"));
    }

    @SuppressWarnings("unchecked")
    default EList<SafetyConstraint> getSafetyConstraints() {
        return (EList<SafetyConstraint>) eGet(eClass().getEStructuralFeature("safetyConstraints"));
    }

    @SuppressWarnings("unchecked")
    default EList<Precondition> getPreconditions() {
        return (EList<Precondition>) eGet(eClass().getEStructuralFeature("preconditions"));
    }

    @SuppressWarnings("unchecked")
    default EList<ControlStructure> getControlStructures() {
        return (EList<ControlStructure>) eGet(eClass().getEStructuralFeature("controlStructures"));
    }

    /** Creates a control structure and adds it to this analysis. */
    default ControlStructure createControlStructure() {
        // Adding the new control structure to the live list is what places it in the analysis;
        // without this step the object would be left outside the model.
        ControlStructure controlStructure = STAMPFactory.eINSTANCE.createControlStructure();
        getControlStructures().add(controlStructure);
        return controlStructure;
    }

    @SuppressWarnings("unchecked")
    default EList<UCAGuideWordSet> getUCAGuideWordSets() {
        return (EList<UCAGuideWordSet>) eGet(eClass().getEStructuralFeature("ucaGuideWordSets"));
    }

    /**
     * A single-valued feature, so this returns null while none is set.
     */
    default UCAAnalysis getUCAAnalysis() {
        return (UCAAnalysis) eGet(eClass().getEStructuralFeature("ucaAnalysis"));
    }

    @SuppressWarnings("unchecked")
    default EList<UnsafeControlAction> getUnsafeControlActions() {
        return (EList<UnsafeControlAction>) eGet(eClass().getEStructuralFeature("unsafeControlActions"));
    }

    @SuppressWarnings("unchecked")
    default EList<HCFHintWordSet> getHintWordSets() {
        return (EList<HCFHintWordSet>) eGet(eClass().getEStructuralFeature("hintWordSets"));
    }

    default HCFAnalysis getHcfAnalysis() {
        return (HCFAnalysis) eGet(eClass().getEStructuralFeature("hcfAnalysis"));
    }

    /** Creates an HCF analysis and makes it this analysis's one. */
    default HCFAnalysis createHcfAnalysis() {
        // Created through the generic create with the HCF_ANALYSIS class literal. The eSet that
        // follows replaces any HCF analysis held before, so only the newest one remains.
        HCFAnalysis hcfAnalysis = (HCFAnalysis) STAMPFactory.eINSTANCE.create(STAMPPackage.Literals.HCF_ANALYSIS);
        eSet(eClass().getEStructuralFeature("hcfAnalysis"), hcfAnalysis);
        return hcfAnalysis;
    }

    @SuppressWarnings("unchecked")
    default EList<HazardCausalFactor> getHazardCausalFactors() {
        return (EList<HazardCausalFactor>) eGet(eClass().getEStructuralFeature("hazardCausalFactors"));
    }

    @SuppressWarnings("unchecked")
    default EList<Countermeasure> getCountermeasures() {
        return (EList<Countermeasure>) eGet(eClass().getEStructuralFeature("countermeasures"));
    }
}
