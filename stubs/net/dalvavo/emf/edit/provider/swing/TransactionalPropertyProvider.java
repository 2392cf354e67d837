/*
 * Stand-in for the host's transactional property provider (emf.edit.provider.swing): the rows of
 * a property table (the input's children) and its property columns, edited through a
 * transactional editing domain.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.Collection;
import java.util.Collections;

import app.stamp.ui.ProviderRegistry;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Rows: the elements the input's item provider gives (its contents); the feature paths added are
 * not kept (the table shows each row's own properties).
 */
public class TransactionalPropertyProvider implements PropertyProvider, ColumnEditor {

    private final AdapterFactory adapterFactory;

    public TransactionalPropertyProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    @Override
    public void addColumn(ProviderRegistry path) {
    }

    @Override
    public Collection<?> getElements(Object input) {
        Object provider = input == null ? null : adapterFactory.adapt(input, IStructuredItemContentProvider.class);
        return provider instanceof IStructuredItemContentProvider
                ? ((IStructuredItemContentProvider) provider).getElements(input)
                : Collections.emptyList();
    }
}
