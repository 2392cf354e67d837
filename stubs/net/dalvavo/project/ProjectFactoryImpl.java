/*
 * Stand-in for the host's project model factory: the implementation classes of Project and Facet.
 */
package net.dalvavo.project;

import net.dalvavo.emf.common.ecore.ModelFactoryBase;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class ProjectFactoryImpl extends ModelFactoryBase implements ProjectFactory {

    public static class ProjectImpl extends MinimalEObjectImpl.Container.Dynamic implements Project { }

    public static class FacetImpl extends MinimalEObjectImpl.Container.Dynamic implements Facet { }
}
