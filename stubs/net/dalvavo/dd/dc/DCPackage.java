/*
 * Stand-in for the host's diagram-common (DC) model package: the EMF package of points and
 * bounds that diagram interchange shapes are measured in.
 */
package net.dalvavo.dd.dc;

import org.eclipse.emf.ecore.EPackage;

/** The EMF package of the diagram-common values (Point, Bounds). */
public interface DCPackage extends EPackage {

    String eNAME = "dc";

    String eNS_URI = "http://www.dalvavo.net/dd/dc";

    DCPackage eINSTANCE = DCPackageImpl.init();
}
