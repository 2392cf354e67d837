/*
 * Stand-in for EMF Transaction's TransactionalEditingDomain (org.eclipse.emf:transaction): the
 * served library cannot run outside Eclipse, so this is a plain editing domain on EMF Edit's
 * AdapterFactoryEditingDomain, whose command stack executes and undoes the plug-in's commands.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.util.ECrossReferenceAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;

public class TransactionalEditingDomain extends AdapterFactoryEditingDomain {

    /**
     * A domain with its own resource set, which hands this domain to every object it holds and
     * keeps a cross-reference adapter on them (the inverse references of an object).
     */
    public TransactionalEditingDomain(AdapterFactory adapterFactory) {
        // Commands run here with no transaction, unlike EMF Transaction, whose command stack wraps
        // each one in a write transaction.
        super(adapterFactory, new BasicCommandStack());
        getResourceSet().eAdapters().add(new ECrossReferenceAdapter());
    }
}
