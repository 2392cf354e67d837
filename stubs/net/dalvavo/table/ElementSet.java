/*
 * Stand-in for the host's table framework: an ordered set of elements of a fixed dataset.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An ordered set of elements of a fixed dataset; each element gives one tuple. */
public interface ElementSet extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Element> getElements() {
        return (EList<Element>) eGet(eClass().getEStructuralFeature("elements"));
    }
}
