/*
 * Builds the STAMP notation package at run time. It fetches the base classes of the generic
 * notation package and the STAMP model classes by name, defines each STAMP diagram, shape and
 * table class on top of them, adds their attributes and references, then freezes the package.
 * Every later lookup by name, in STAMPNotationPackage.Literals and in the reflective getters of
 * STAMPTable and UCATable, depends on the strings used here. The constructor is private, so init
 * is the only way in, and the package's factory comes from ModelFactoryBase for
 * STAMPNotationFactoryImpl.
 */
package net.dalvavo.stpa.stamp.notation;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.stpa.stamp.STAMPPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class STAMPNotationPackageImpl extends ModelPackageBase implements STAMPNotationPackage {

    /** The registered package, built on first use. */
    public static synchronized STAMPNotationPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof STAMPNotationPackage ? (STAMPNotationPackage) registered
                : new STAMPNotationPackageImpl();
    }

    private STAMPNotationPackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(STAMPNotationFactoryImpl.class));
        setNsPrefix(eNS_PREFIX);
        // The supertypes and reference targets come from other packages. Their eINSTANCE fields
        // are touched here, so those packages are set up before any class of this one is defined.
        EClass notationDiagramElement = (EClass) NotationPackage.eINSTANCE.getEClassifier("DiagramElement");
        EClass notationShape = (EClass) NotationPackage.eINSTANCE.getEClassifier("Shape");
        EClass notationGraphicalShape = (EClass) NotationPackage.eINSTANCE.getEClassifier("GraphicalShape");
        EClass notationEdge = (EClass) NotationPackage.eINSTANCE.getEClassifier("Edge");
        EClass notationDiagram = (EClass) NotationPackage.eINSTANCE.getEClassifier("Diagram");
        EClass notationTableView = (EClass) NotationPackage.eINSTANCE.getEClassifier("TableView");
        EClass stpaAnalysisClass = (EClass) STAMPPackage.eINSTANCE.getEClassifier("STPAAnalysis");
        EClass ucaAnalysisClass = (EClass) STAMPPackage.eINSTANCE.getEClassifier("UCAAnalysis");
        EClass controlLoopClass = (EClass) STAMPPackage.eINSTANCE.getEClassifier("ControlLoop");
        EClass unsafeControlActionClass = (EClass) STAMPPackage.eINSTANCE.getEClassifier("UnsafeControlAction");

        // Classes are created in dependency order: each supertype variable must already hold its
        // EClass when a subtype names it, e.g. STAMPShape before STAMPComponentShape, and
        // STAMPDiagram before the two concrete diagrams.
        EClass diagramElement = eclass("STAMPDiagramElement", STAMPDiagramElement.class, true,
                notationDiagramElement);
        EClass shape = eclass("STAMPShape", STAMPShape.class, false, diagramElement, notationShape);
        EClass compartmentableShape = eclass("STAMPCompartmentableShape", STAMPCompartmentableShape.class, true,
                shape);
        EClass componentShape = eclass("STAMPComponentShape", STAMPComponentShape.class, false,
                compartmentableShape);
        EClass compartment = eclass("STAMPCompartment", STAMPCompartment.class, false, shape);
        EClass label = eclass("STAMPLabel", STAMPLabel.class, false, shape);
        eclass("STAMPGraphicalShape", STAMPGraphicalShape.class, false, shape, notationGraphicalShape);
        eclass("STAMPEdge", STAMPEdge.class, false, diagramElement, notationEdge);
        EClass diagram = eclass("STAMPDiagram", STAMPDiagram.class, true, diagramElement, notationDiagram);
        EClass controlStructureDiagram = eclass("STAMPControlStructureDiagram",
                STAMPControlStructureDiagram.class, false, diagram);
        EClass controlLoopDiagram = eclass("STAMPControlLoopDiagram", STAMPControlLoopDiagram.class, false,
                diagram);

        // STAMPTable extends only the notation TableView, not STAMPDiagramElement, so tables stay
        // outside the diagram element hierarchy.
        EClass table = eclass("STAMPTable", STAMPTable.class, true, notationTableView);
        eclass("PreconditionTable", PreconditionTable.class, false, table);
        eclass("AccidentHazardSafetyConstraintTable", AccidentHazardSafetyConstraintTable.class, false, table);
        eclass("ComponentExtractingTable", ComponentExtractingTable.class, false, table);
        EClass ucaTable = eclass("UCATable", UCATable.class, false, table);
        EClass hcfTable = eclass("HCFTable", HCFTable.class, false, table);
        eclass("CountermeasureTable", CountermeasureTable.class, false, table);

        // Features are added only after every class exists, because references such as
        // compartments and controlStructureDiagram point at classes defined above.
        reference(componentShape, "compartments", compartment, true, true, null);
        attribute(componentShape, "locked", EcorePackage.Literals.EBOOLEAN, false);
        attribute(componentShape, "copied", EcorePackage.Literals.EBOOLEAN, false);
        reference(compartment, "label", label, true, false, null);
        attribute(label, "text", EcorePackage.Literals.ESTRING, false);
        reference(controlLoopDiagram, "controlLoop", controlLoopClass, false, false, null);

        // Declared once on STAMPTable, so every table class inherits stpaAnalysis and the
        // STAMPTable default methods find it through eClass().
        reference(table, "stpaAnalysis", stpaAnalysisClass, false, false, null);
        reference(ucaTable, "ucaAnalysis", ucaAnalysisClass, false, false, null);
        reference(ucaTable, "controlStructureDiagram", controlStructureDiagram, false, false, null);
        reference(hcfTable, "controlLoop", controlLoopClass, false, false, null);
        reference(hcfTable, "unsafeControlAction", unsafeControlActionClass, false, false, null);
        freeze();
    }
}
