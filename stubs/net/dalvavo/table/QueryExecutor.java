/*
 * Stand-in for the host's table framework: the interface of the plug-in classes that answer native queries.
 */
package net.dalvavo.table;

import java.util.Iterator;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/** Answers a {@link NativeDataQuery}: the objects it gives for one partly built tuple. */
@FunctionalInterface
public interface QueryExecutor {

    /**
     * The query's objects, given the objects that the earlier queries of the dataset put in the
     * tuple being built (a query with no object there is absent).
     */
    Iterator<? extends EObject> executeQuery(EMap<DataQuery, EObject> bindings);

    /** Instantiated from a native query's implementation class; makes its executor. */
    interface Provider {
        QueryExecutor createExecutor(DataQuery query);
    }
}
