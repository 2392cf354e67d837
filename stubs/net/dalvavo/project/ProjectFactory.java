/*
 * Stand-in for the host's project model factory.
 */
package net.dalvavo.project;

import org.eclipse.emf.ecore.EFactory;

/** The factory of the host's project model. */
public interface ProjectFactory extends EFactory {

    ProjectFactory eINSTANCE = (ProjectFactory) ProjectPackage.eINSTANCE.getEFactoryInstance();
}
