/*
 * Stand-in for the host's table framework: a dataset, the common base of fixed and dynamic datasets.
 */
package net.dalvavo.table;

import org.eclipse.emf.ecore.EObject;

/** A source of tuples for the rows or the columns of a table. */
public interface Dataset extends EObject {
}
