/*
 * Gives table cell renderers, editors and dialog panels the transactional editing domain to run
 * their changes in and the adapter factory that labels model objects.
 */
package app.stamp.ui;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The model behind a table's cells as the cell renderers, editors and dialog panels get it: the
 * editing domain their changes run in and the adapter factory that labels the model objects.
 */
public interface ItemModel {

    TransactionalEditingDomain getEditingDomain();

    AdapterFactory getAdapterFactory();
}
