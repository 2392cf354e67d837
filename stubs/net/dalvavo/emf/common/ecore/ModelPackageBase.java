/*
 * Stand-in for the host's EMF modelling support: builds an EPackage in code (classes, attributes,
 * references) and registers it under its nsURI, so that a model package is a few lines per class.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public abstract class ModelPackageBase extends EPackageImpl {

    protected ModelPackageBase(String name, String nsURI, EFactory factory) {
        super(nsURI, factory);
        setName(name);
        setNsPrefix(name);
        setNsURI(nsURI);
    }

    /** A new class of this package; its Java interface is {@code instanceClass}. */
    protected EClass eclass(String name, Class<?> instanceClass, boolean isAbstract, EClass... supers) {
        EClass c = EcoreFactory.eINSTANCE.createEClass();
        c.setName(name);
        c.setInstanceClass(instanceClass);
        c.setAbstract(isAbstract);
        for (EClass s : supers) {
            c.getESuperTypes().add(s);
        }
        getEClassifiers().add(c);
        return c;
    }

    /** A new enum of this package with the given literals, valued 0, 1, ... */
    protected EEnum eenum(String name, String... literals) {
        EEnum e = EcoreFactory.eINSTANCE.createEEnum();
        e.setName(name);
        for (int i = 0; i < literals.length; i++) {
            var l = EcoreFactory.eINSTANCE.createEEnumLiteral();
            l.setName(literals[i]);
            l.setLiteral(literals[i]);
            l.setValue(i);
            e.getELiterals().add(l);
        }
        getEClassifiers().add(e);
        return e;
    }

    /** A single-valued ({@code many == false}) or many-valued attribute. */
    protected EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
        EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
        a.setName(name);
        a.setEType(type);
        a.setUpperBound(many ? -1 : 1);
        a.setUnsettable(true);
        owner.getEStructuralFeatures().add(a);
        return a;
    }

    /** A reference; {@code opposite}, when given, is made its opposite and it the opposite's. */
    protected EReference reference(EClass owner, String name, EClassifier type, boolean containment,
            boolean many, EReference opposite) {
        EReference r = EcoreFactory.eINSTANCE.createEReference();
        r.setName(name);
        r.setEType(type);
        r.setUpperBound(many ? -1 : 1);
        r.setContainment(containment);
        r.setUnsettable(!many);
        owner.getEStructuralFeatures().add(r);
        if (opposite != null) {
            r.setEOpposite(opposite);
            opposite.setEOpposite(r);
        }
        return r;
    }
}
