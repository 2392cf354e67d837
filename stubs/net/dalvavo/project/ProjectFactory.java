/*
 * Stand-in for the host's project model factory.
 */
package net.dalvavo.project;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the host's project model. */
public interface ProjectFactory extends EFactory {

    ProjectFactory eINSTANCE = ModelFactoryBase.instance(ProjectFactoryImpl.class);

    default Project createProject() {
        return (Project) create((EClass) ProjectPackage.eINSTANCE.getEClassifier("Project"));
    }

    /** A new facet with the given id. */
    default Facet createFacet(String id) {
        Facet facet = (Facet) create((EClass) ProjectPackage.eINSTANCE.getEClassifier("Facet"));
        facet.eSet(facet.eClass().getEStructuralFeature("id"), id);
        return facet;
    }
}
