/*
 * Stand-in for the host's notation model package: builds its classes in code on top of the
 * diagram interchange classes (dd.di DiagramElement, Shape, Edge, Diagram).
 */
package net.dalvavo.notation;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class NotationPackageImpl extends ModelPackageBase implements NotationPackage {

    /** The registered package, built on first use. */
    public static synchronized NotationPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof NotationPackage ? (NotationPackage) registered : new NotationPackageImpl();
    }

    private NotationPackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(NotationFactoryImpl.class));
        EClass diDiagramElement = (EClass) DIPackage.eINSTANCE.getEClassifier("DiagramElement");
        EClass diShape = (EClass) DIPackage.eINSTANCE.getEClassifier("Shape");
        EClass diEdge = (EClass) DIPackage.eINSTANCE.getEClassifier("Edge");
        EClass diDiagram = (EClass) DIPackage.eINSTANCE.getEClassifier("Diagram");

        EClass locationConstraint = eclass("LocationConstraint", LocationConstraint.class, true);
        EClass location = eclass("Location", Location.class, false, locationConstraint);
        attribute(location, "x", EcorePackage.Literals.EDOUBLE, false);
        attribute(location, "y", EcorePackage.Literals.EDOUBLE, false);

        EClass size = eclass("Size", Size.class, false);
        attribute(size, "width", EcorePackage.Literals.EDOUBLE, false);
        attribute(size, "height", EcorePackage.Literals.EDOUBLE, false);

        EClass vector = eclass("Vector", Vector.class, false);
        attribute(vector, "x", EcorePackage.Literals.EDOUBLE, false);
        attribute(vector, "y", EcorePackage.Literals.EDOUBLE, false);

        EClass lineConstraint = eclass("LineConstraint", LineConstraint.class, false);
        eclass("RightAngleLine", RightAngleLine.class, false, lineConstraint);

        EClass ratioAnchor = eclass("RatioAnchor", RatioAnchor.class, false);
        attribute(ratioAnchor, "x", EcorePackage.Literals.EDOUBLE, false);
        attribute(ratioAnchor, "y", EcorePackage.Literals.EDOUBLE, false);

        EClass diagramElement = eclass("DiagramElement", DiagramElement.class, true, diDiagramElement);

        EClass shape = eclass("Shape", Shape.class, true, diagramElement, diShape);
        reference(shape, "locationConstraint", locationConstraint, true, false, null);
        attribute(shape, "font", EcorePackage.Literals.ESTRING, false);

        eclass("GraphicalShape", GraphicalShape.class, true, shape);

        EClass edge = eclass("Edge", Edge.class, true, diagramElement, diEdge);
        reference(edge, "sourceAnchor", EcorePackage.Literals.EOBJECT, true, false, null);
        reference(edge, "targetAnchor", EcorePackage.Literals.EOBJECT, true, false, null);
        reference(edge, "lineConstraint", lineConstraint, true, false, null);

        EClass diagram = eclass("Diagram", Diagram.class, true, diagramElement, diDiagram);
        eclass("TableView", TableView.class, true, diagram);
        freeze();
    }
}
