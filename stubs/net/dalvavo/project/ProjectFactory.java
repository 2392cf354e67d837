/*
 * Stand-in for the host's project model factory.
 */
package net.dalvavo.project;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;
import org.eclipse.emf.ecore.EFactory;

/** The factory of the host's project model. */
public interface ProjectFactory extends EFactory {

    ProjectFactory eINSTANCE = ModelFactoryBase.instance(ProjectFactoryImpl.class);
}
