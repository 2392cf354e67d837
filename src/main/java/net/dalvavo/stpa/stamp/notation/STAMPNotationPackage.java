/*
 * Declares the STAMP notation package's name, namespace and prefix, its shared instance, and typed
 * handles to a few of its classes and features. The handles are looked up by name from the shared
 * instance when Literals is first used, so each string here must match a name given in
 * STAMPNotationPackageImpl.
 */
package net.dalvavo.stpa.stamp.notation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/** The EMF package of the STAMP notation: the diagrams, shapes, edges and tables of an analysis. */
public interface STAMPNotationPackage extends EPackage {

    String eNAME = "notation";

    String eNS_URI = "http://www.dalvavo.net/stpa/stamp/notation";

    String eNS_PREFIX = "stampnotation";

    /**
     * Obtained through init, so a package already in the global registry under eNS_URI is reused
     * instead of being built again.
     */
    STAMPNotationPackage eINSTANCE = STAMPNotationPackageImpl.init();

    /** The classes and features of the package that the plug-in names. */
    interface Literals {
        EReference HCF_TABLE__UNSAFE_CONTROL_ACTION = (EReference) ((EClass) eINSTANCE.getEClassifier("HCFTable")).getEStructuralFeature("unsafeControlAction");

        EClass STAMP_COMPARTMENT = (EClass) eINSTANCE.getEClassifier("STAMPCompartment");
        EReference STAMP_COMPARTMENT__LABEL = (EReference) STAMP_COMPARTMENT.getEStructuralFeature("label");

        EReference STAMP_COMPONENT_SHAPE__COMPARTMENTS = (EReference) ((EClass) eINSTANCE.getEClassifier("STAMPComponentShape")).getEStructuralFeature("compartments");

        EReference STAMP_CONTROL_LOOP_DIAGRAM__CONTROL_LOOP = (EReference) ((EClass) eINSTANCE.getEClassifier("STAMPControlLoopDiagram")).getEStructuralFeature("controlLoop");

        EClass STAMP_LABEL = (EClass) eINSTANCE.getEClassifier("STAMPLabel");

        EClass UCA_TABLE = (EClass) eINSTANCE.getEClassifier("UCATable");
        EReference UCA_TABLE__CONTROL_STRUCTURE_DIAGRAM = (EReference) UCA_TABLE.getEStructuralFeature("controlStructureDiagram");
        EReference UCA_TABLE__UCA_ANALYSIS = (EReference) UCA_TABLE.getEStructuralFeature("ucaAnalysis");
    }
}
