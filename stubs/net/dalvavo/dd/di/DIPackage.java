/*
 * Stand-in for the host's diagram interchange (DI) model package: the EMF package of diagrams and
 * the elements they own.
 */
package net.dalvavo.dd.di;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/** The EMF package of diagram interchange (DiagramElement, Shape, Edge, Diagram). */
public interface DIPackage extends EPackage {

    String eNAME = "di";

    String eNS_URI = "http://www.dalvavo.net/dd/di";

    DIPackage eINSTANCE = DIPackageImpl.init();

    interface Literals {

        /** The child diagram elements a diagram element contains. */
        EReference DIAGRAM_ELEMENT__OWNED_ELEMENTS = (EReference) ((EClass) eINSTANCE
                .getEClassifier("DiagramElement")).getEStructuralFeature("ownedElements");

        /** The model elements a diagram element shows. */
        EReference DIAGRAM_ELEMENT__MODEL_ELEMENTS = (EReference) ((EClass) eINSTANCE
                .getEClassifier("DiagramElement")).getEStructuralFeature("modelElements");

        /** The name of a diagram. */
        EAttribute DIAGRAM__NAME = (EAttribute) ((EClass) eINSTANCE.getEClassifier("Diagram"))
                .getEStructuralFeature("name");
    }
}
