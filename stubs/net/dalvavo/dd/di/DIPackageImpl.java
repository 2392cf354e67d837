/*
 * Stand-in for the host's diagram interchange (DI) model package: builds the abstract classes
 * DiagramElement (owned elements, model elements, the edges it is the source or target of), Shape
 * (bounds), Edge (source, target: the opposites of those edges) and Diagram (a named shape) in code.
 */
package net.dalvavo.dd.di;

import net.dalvavo.dd.dc.DCPackage;
import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class DIPackageImpl extends ModelPackageBase implements DIPackage {

    /** The registered package, built on first use. */
    public static synchronized DIPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof DIPackage ? (DIPackage) registered : new DIPackageImpl();
    }

    private DIPackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(DIFactoryImpl.class));
        EClass bounds = (EClass) DCPackage.eINSTANCE.getEClassifier("Bounds");

        EClass diagramElement = eclass("DiagramElement", DiagramElement.class, true);
        reference(diagramElement, "ownedElements", diagramElement, true, true, null);
        reference(diagramElement, "modelElements", EcorePackage.Literals.EOBJECT, false, true, null);

        EClass shape = eclass("Shape", Shape.class, true, diagramElement);
        reference(shape, "bounds", bounds, true, false, null);

        EClass edge = eclass("Edge", Edge.class, true, diagramElement);
        reference(edge, "source", diagramElement, false, false,
                reference(diagramElement, "sourceEdges", edge, false, true, null));
        reference(edge, "target", diagramElement, false, false,
                reference(diagramElement, "targetEdges", edge, false, true, null));

        EClass diagram = eclass("Diagram", Diagram.class, true, shape);
        attribute(diagram, "name", EcorePackage.Literals.ESTRING, false);
        freeze();
    }
}
