/*
 * Stand-in for the host's table framework: a cell computed by a class of the plug-in.
 */
package net.dalvavo.table;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * A cell computed by code: its implementation class is a {@link CellPropertyProvider} with a
 * no-argument constructor. The value is the provider's value for the row or, when it gives none,
 * the value of the property descriptor it gives for the row and column.
 */
public interface NativeCellDescriptor extends CellDescriptor {

    default Class<?> getImplementationClass() {
        return (Class<?>) eGet(eClass().getEStructuralFeature("implementationClass"));
    }

    default void setImplementationClass(Class<?> implementationClass) {
        eSet(eClass().getEStructuralFeature("implementationClass"), implementationClass);
    }

    @Override
    default Object getValue(Tuple row, Tuple column) {
        CellPropertyProvider provider = provider();
        Object value = provider.getValue(this, row);
        if (value != null) {
            return value;
        }
        IItemPropertyDescriptor descriptor = descriptor(provider, row, column);
        return descriptor == null ? null : descriptor.getPropertyValue(rowObject(row));
    }

    @Override
    default void setValue(Tuple row, Tuple column, Object value) {
        IItemPropertyDescriptor descriptor = descriptor(provider(), row, column);
        if (descriptor == null) {
            throw new IllegalArgumentException("The cell has no property to set");
        }
        descriptor.setPropertyValue(rowObject(row), value);
    }

    private CellPropertyProvider provider() {
        return (CellPropertyProvider) TableEvaluator.instantiate(getImplementationClass(), CellPropertyProvider.class);
    }

    private IItemPropertyDescriptor descriptor(CellPropertyProvider provider, Tuple row, Tuple column) {
        IItemPropertyDescriptor descriptor = provider.getPropertyDescriptor(this, row, column);
        return descriptor != null ? descriptor : provider.getCellPropertyDescriptor(this, row);
    }

    private static Object rowObject(Tuple row) {
        return row.getElements().isEmpty() ? null : row.getValue(0);
    }
}
