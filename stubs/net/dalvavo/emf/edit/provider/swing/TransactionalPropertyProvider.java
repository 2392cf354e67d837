/*
 * Stand-in for the host's transactional property provider (emf.edit.provider.swing): the rows of
 * a property table (the input's children) and its property columns, edited through a
 * transactional editing domain.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.stamp.ui.ProviderRegistry;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Rows: the elements the input's item provider gives (its contents); columns: the feature paths
 * added, whose values are edited through commands of the domain.
 */
public class TransactionalPropertyProvider implements PropertyProvider, ColumnEditor {

    private final TransactionalEditingDomain domain;
    private final AdapterFactory adapterFactory;
    private final List<ProviderRegistry> columns = new ArrayList<>();

    public TransactionalPropertyProvider(TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
        this.domain = domain;
        this.adapterFactory = adapterFactory;
    }

    public TransactionalEditingDomain getDomain() {
        return domain;
    }

    @Override
    public void addColumn(ProviderRegistry path) {
        columns.add(path);
    }

    @Override
    public List<ProviderRegistry> getColumns() {
        return new ArrayList<>(columns);
    }

    @Override
    public Collection<?> getElements(Object input) {
        Object provider = input == null ? null : adapterFactory.adapt(input, IStructuredItemContentProvider.class);
        return provider instanceof IStructuredItemContentProvider
                ? ((IStructuredItemContentProvider) provider).getElements(input)
                : Collections.emptyList();
    }
}
