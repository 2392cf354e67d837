/*
 * Picks the adapter factory for labels and commands from an editing domain, which is either passed
 * in directly or found for a model object. In any other case it falls back to a reflective
 * factory.
 */
package app.stamp.ui;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/** Finds the adapter factory (item labels, commands) for an editing domain or a model object. */
public final class AdapterFactories {

    private AdapterFactories() {
    }

    /**
     * The adapter factory of an editing domain, or of the editing domain holding a model object;
     * a plain reflective factory when there is none.
     */
    public static AdapterFactory getAdapterFactory(Object domainOrObject) {
        EditingDomain domain = domainOrObject instanceof EditingDomain ? (EditingDomain) domainOrObject
                : AdapterFactoryEditingDomain.getEditingDomainFor(domainOrObject);
        if (domain instanceof AdapterFactoryEditingDomain) {
            return ((AdapterFactoryEditingDomain) domain).getAdapterFactory();
        }
        // A new factory is made on each call, so the adapters it creates are not shared with other
        // calls or with any domain.
        return new ComposedAdapterFactory(new ReflectiveItemProviderAdapterFactory());
    }
}
