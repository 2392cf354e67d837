/*
 * Stand-in for the host's table framework: a join of a base query over a path of references.
 */
package net.dalvavo.table;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EReference;

/**
 * A join: for each object of its base query it follows its references in order and gives one
 * tuple per object reached. A reference that the object does not have but may be the target of is
 * followed backwards (the objects whose reference holds it). With no partner a LEFT_OUTER join
 * keeps the tuple with an empty element.
 */
public interface JoinReference extends DataQuery {

    default DataQuery getBaseQuery() {
        return (DataQuery) eGet(eClass().getEStructuralFeature("baseQuery"));
    }

    default void setBaseQuery(DataQuery baseQuery) {
        eSet(eClass().getEStructuralFeature("baseQuery"), baseQuery);
    }

    default JoinType getJoinType() {
        return (JoinType) eGet(eClass().getEStructuralFeature("joinType"));
    }

    default void setJoinType(JoinType joinType) {
        eSet(eClass().getEStructuralFeature("joinType"), joinType);
    }

    /** The reference path followed from the base object. */
    @SuppressWarnings("unchecked")
    default EList<EReference> getReferences() {
        return (EList<EReference>) eGet(eClass().getEStructuralFeature("references"));
    }
}
