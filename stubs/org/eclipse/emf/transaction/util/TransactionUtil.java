/*
 * Stand-in for EMF Transaction's TransactionUtil (org.eclipse.emf:transaction), see
 * TransactionalEditingDomain.
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {

    private TransactionUtil() {
    }

    /**
     * The transactional domain that manages an EObject, a resource or a resource set; null when
     * there is none.
     */
    public static TransactionalEditingDomain getEditingDomain(Object object) {
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(
                object instanceof Resource resource ? resource.getResourceSet() : object);
        return domain instanceof TransactionalEditingDomain transactional ? transactional : null;
    }
}
