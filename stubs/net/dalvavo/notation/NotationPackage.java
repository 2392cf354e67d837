/*
 * Stand-in for the host's notation model package: the EMF package of the diagram notation that
 * the host's editors draw (shapes with location constraints, edges with anchors and line
 * constraints, diagrams and table views), built on diagram interchange (dd.di, dd.dc).
 */
package net.dalvavo.notation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/** The EMF package of the host's diagram notation. */
public interface NotationPackage extends EPackage {

    String eNAME = "notation";

    String eNS_URI = "http://www.dalvavo.net/notation";

    NotationPackage eINSTANCE = NotationPackageImpl.init();

    interface Literals {

        /** A line constraint drawing an edge with horizontal and vertical segments only. */
        EClass RIGHT_ANGLE_LINE = (EClass) eINSTANCE.getEClassifier("RightAngleLine");
    }
}
