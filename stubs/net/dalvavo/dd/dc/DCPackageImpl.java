/*
 * Stand-in for the host's diagram-common (DC) model package: builds the classes Point (x, y) and
 * Bounds (x, y, width, height) in code.
 */
package net.dalvavo.dd.dc;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import net.dalvavo.emf.common.ecore.ModelPackageBase;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;

public class DCPackageImpl extends ModelPackageBase implements DCPackage {

    /** The registered package, built on first use. */
    public static synchronized DCPackage init() {
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        return registered instanceof DCPackage ? (DCPackage) registered : new DCPackageImpl();
    }

    private DCPackageImpl() {
        super(eNAME, eNS_URI, ModelFactoryBase.instance(DCFactoryImpl.class));
        EClass point = eclass("Point", Point.class, false);
        attribute(point, "x", EcorePackage.Literals.EDOUBLE, false);
        attribute(point, "y", EcorePackage.Literals.EDOUBLE, false);

        EClass bounds = eclass("Bounds", Bounds.class, false);
        attribute(bounds, "x", EcorePackage.Literals.EDOUBLE, false);
        attribute(bounds, "y", EcorePackage.Literals.EDOUBLE, false);
        attribute(bounds, "width", EcorePackage.Literals.EDOUBLE, false);
        attribute(bounds, "height", EcorePackage.Literals.EDOUBLE, false);
        freeze();
    }
}
