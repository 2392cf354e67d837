/*
 * Supplies the Java classes behind the STAMP notation objects. Each one extends
 * MinimalEObjectImpl.Container.Dynamic, which keeps feature values in storage laid out by the
 * object's EClass and lets the object be held inside another. Each also implements one notation
 * interface, whose default methods reach those values through eGet and eSet. Only the compartment
 * class adds behaviour of its own.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Extends ModelFactoryBase, which STAMPNotationFactory.eINSTANCE asks for an instance of this
 * class.
 */
public class STAMPNotationFactoryImpl extends ModelFactoryBase implements STAMPNotationFactory {

    /**
     * These classes add no fields or code; all their state lives in the dynamic feature storage.
     */
    public static class STAMPShapeImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPShape { }

    public static class STAMPComponentShapeImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPComponentShape { }

    /** A compartment that gets its (empty) title label as soon as it is made. */
    public static class STAMPCompartmentImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPCompartment {
        @Override
        public void eSetClass(EClass eClass) {
            // The class is set first so that the eSet below works on a compartment whose EClass
            // already has the label feature.
            super.eSetClass(eClass);
            // Each compartment gets its own new label, so no two compartments share a title.
            eSet(STAMPNotationPackage.Literals.STAMP_COMPARTMENT__LABEL, STAMPNotationFactory.eINSTANCE.createSTAMPLabel());
        }
    }

    public static class STAMPLabelImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPLabel { }

    public static class STAMPGraphicalShapeImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPGraphicalShape { }

    public static class STAMPEdgeImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPEdge { }

    public static class STAMPControlStructureDiagramImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPControlStructureDiagram { }

    public static class STAMPControlLoopDiagramImpl extends MinimalEObjectImpl.Container.Dynamic implements STAMPControlLoopDiagram { }

    public static class PreconditionTableImpl extends MinimalEObjectImpl.Container.Dynamic implements PreconditionTable { }

    public static class AccidentHazardSafetyConstraintTableImpl extends MinimalEObjectImpl.Container.Dynamic implements AccidentHazardSafetyConstraintTable { }

    public static class ComponentExtractingTableImpl extends MinimalEObjectImpl.Container.Dynamic implements ComponentExtractingTable { }

    public static class UCATableImpl extends MinimalEObjectImpl.Container.Dynamic implements UCATable { }

    public static class HCFTableImpl extends MinimalEObjectImpl.Container.Dynamic implements HCFTable { }

    public static class CountermeasureTableImpl extends MinimalEObjectImpl.Container.Dynamic implements CountermeasureTable { }
}
