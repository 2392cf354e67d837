/*
 * Creates STAMP notation objects. eINSTANCE is the factory built from STAMPNotationFactoryImpl,
 * and each default method picks a notation EClass, either by name from the package or from its
 * Literals constant, passes it to create and casts the result to the matching interface. A name
 * lookup returns null when the package has no such classifier, so each name string must match the
 * package exactly.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the STAMP notation. */
public interface STAMPNotationFactory extends EFactory {

    /**
     * Obtained from ModelFactoryBase by implementation class; as a static constant it is the one
     * factory every caller of eINSTANCE uses.
     */
    STAMPNotationFactory eINSTANCE = ModelFactoryBase.instance(STAMPNotationFactoryImpl.class);

    default AccidentHazardSafetyConstraintTable createAccidentHazardSafetyConstraintTable() {
        // getEClassifier returns an EClassifier, so the cast to EClass is needed before create,
        // and a misspelt name gives null here.
        return (AccidentHazardSafetyConstraintTable) create(
                (EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("AccidentHazardSafetyConstraintTable"));
    }

    default CountermeasureTable createCountermeasureTable() {
        return (CountermeasureTable) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("CountermeasureTable"));
    }

    default HCFTable createHCFTable() {
        return (HCFTable) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("HCFTable"));
    }

    default PreconditionTable createPreconditionTable() {
        return (PreconditionTable) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("PreconditionTable"));
    }

    /** A compartment with its (empty) title label. */
    default STAMPCompartment createSTAMPCompartment() {
        // The empty title label is added by STAMPCompartmentImpl.eSetClass, not here, so every
        // compartment whose class is set that way gets one.
        return (STAMPCompartment) create(STAMPNotationPackage.Literals.STAMP_COMPARTMENT);
    }

    default STAMPComponentShape createSTAMPComponentShape() {
        return (STAMPComponentShape) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("STAMPComponentShape"));
    }

    default STAMPControlLoopDiagram createSTAMPControlLoopDiagram() {
        return (STAMPControlLoopDiagram) create(
                (EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("STAMPControlLoopDiagram"));
    }

    default STAMPControlStructureDiagram createSTAMPControlStructureDiagram() {
        return (STAMPControlStructureDiagram) create(
                (EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("STAMPControlStructureDiagram"));
    }

    default STAMPEdge createSTAMPEdge() {
        return (STAMPEdge) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("STAMPEdge"));
    }

    default STAMPLabel createSTAMPLabel() {
        // Also called by STAMPCompartmentImpl for the title of each new compartment.
        return (STAMPLabel) create(STAMPNotationPackage.Literals.STAMP_LABEL);
    }

    default STAMPShape createSTAMPShape() {
        return (STAMPShape) create((EClass) STAMPNotationPackage.eINSTANCE.getEClassifier("STAMPShape"));
    }

    default UCATable createUCATable() {
        return (UCATable) create(STAMPNotationPackage.Literals.UCA_TABLE);
    }
}
