/*
 * Stand-in for the host's table framework: a query answered by a class of the plug-in.
 */
package net.dalvavo.table;

/**
 * A query answered by code: its implementation class is a {@link QueryExecutor.Provider} with a
 * no-argument constructor, asked for an executor each time the grid is built.
 */
public interface NativeDataQuery extends DataQuery {

    default Class<?> getImplementationClass() {
        return (Class<?>) eGet(eClass().getEStructuralFeature("implementationClass"));
    }

    default void setImplementationClass(Class<?> implementationClass) {
        eSet(eClass().getEStructuralFeature("implementationClass"), implementationClass);
    }
}
