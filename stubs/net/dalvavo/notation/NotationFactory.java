/*
 * Stand-in for the host's notation model factory: creates locations, sizes, vectors, line
 * constraints and anchors.
 */
package net.dalvavo.notation;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;

/** The factory of the host's diagram notation. */
public interface NotationFactory extends EFactory {

    NotationFactory eINSTANCE = ModelFactoryBase.instance(NotationFactoryImpl.class);

    default Location createLocation(double x, double y) {
        return (Location) createWith("Location", "x", x, "y", y);
    }

    default Size createSize(double width, double height) {
        return (Size) createWith("Size", "width", width, "height", height);
    }

    default Vector createVector(double x, double y) {
        return (Vector) createWith("Vector", "x", x, "y", y);
    }

    default LineConstraint createLineConstraint() {
        return (LineConstraint) create((EClass) NotationPackage.eINSTANCE.getEClassifier("LineConstraint"));
    }

    default RightAngleLine createRightAngleLine() {
        return (RightAngleLine) create(NotationPackage.Literals.RIGHT_ANGLE_LINE);
    }

    /** An anchor at the given fractions (0..1) of the width and height of the shape it is on. */
    default RatioAnchor createRatioAnchor(double x, double y) {
        return (RatioAnchor) createWith("RatioAnchor", "x", x, "y", y);
    }

    private EObject createWith(String className, String first, double firstValue, String second,
            double secondValue) {
        EObject object = create((EClass) NotationPackage.eINSTANCE.getEClassifier(className));
        object.eSet(object.eClass().getEStructuralFeature(first), firstValue);
        object.eSet(object.eClass().getEStructuralFeature(second), secondValue);
        return object;
    }
}
