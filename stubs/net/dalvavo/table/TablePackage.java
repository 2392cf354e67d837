/*
 * Stand-in for the host's table framework: the EMF package of its table model (a table of
 * column and row datasets, the queries and cell descriptors that define them, and the grid of
 * tuples built from it).
 */
package net.dalvavo.table;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/** The EMF package of the host's table model. */
public interface TablePackage extends EPackage {

    String eNAME = "table";

    String eNS_URI = "http://www.dalvavo.net/table";

    TablePackage eINSTANCE = TablePackageImpl.init();

    interface Literals {

        /** The object held by one cell of a tuple. */
        EReference ELEMENT__VALUE = (EReference) ((EClass) eINSTANCE.getEClassifier("Element"))
                .getEStructuralFeature("value");

        /** The row tuples of a grid. */
        EReference GRID__TUPLES = (EReference) ((EClass) eINSTANCE.getEClassifier("Grid"))
                .getEStructuralFeature("tuples");
    }
}
