/*
 * Stand-in for the host's project model package: a project holds facets by id, and a facet holds
 * the models (elements) that one tool contributes to the project.
 */
package net.dalvavo.project;

import org.eclipse.emf.ecore.EPackage;

/** The EMF package of the host's project model (Project, Facet). */
public interface ProjectPackage extends EPackage {

    String eNAME = "project";

    String eNS_URI = "http://www.dalvavo.net/project";

    ProjectPackage eINSTANCE = ProjectPackageImpl.init();
}
