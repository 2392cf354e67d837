/*
 * Stand-in for the host's diagram-common (DC) model factory: creates points and bounds.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the diagram-common values. */
public interface DCFactory extends EFactory {

    DCFactory eINSTANCE = ModelFactoryBase.instance(DCFactoryImpl.class);

    default Point createPoint(double x, double y) {
        Point point = (Point) create((EClass) DCPackage.eINSTANCE.getEClassifier("Point"));
        point.setX(x);
        point.setY(y);
        return point;
    }

    /** A new point at the same place as the given one. */
    default Point createPoint(Point point) {
        return createPoint(point.getX(), point.getY());
    }

    default Bounds createBounds(double x, double y, double width, double height) {
        Bounds bounds = (Bounds) create((EClass) DCPackage.eINSTANCE.getEClassifier("Bounds"));
        EClass c = bounds.eClass();
        bounds.eSet(c.getEStructuralFeature("x"), x);
        bounds.eSet(c.getEStructuralFeature("y"), y);
        bounds.eSet(c.getEStructuralFeature("width"), width);
        bounds.eSet(c.getEStructuralFeature("height"), height);
        return bounds;
    }
}
