/*
 * Stand-in for the host's table framework: a tuple, one row (or column) of a grid.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * One row (or column) of a grid: one element per query of its dataset, in query order (a single
 * element for a fixed dataset).
 */
public interface Tuple extends EObject {

    @SuppressWarnings("unchecked")
    default EList<Element> getElements() {
        return (EList<Element>) eGet(eClass().getEStructuralFeature("elements"));
    }

    /** The object of element {@code index}, which is the object query {@code index} gave. */
    default EObject getValue(int index) {
        return getElements().get(index).getValue();
    }

    /** The grid holding this tuple, or null while it is not in one. */
    default Grid getGrid() {
        return eContainer() instanceof Grid ? (Grid) eContainer() : null;
    }

    /** The position of this tuple among its grid's rows (or columns); -1 while it is not in a grid. */
    default int getIndex() {
        return TableEvaluator.indexInContainer(this);
    }
}
