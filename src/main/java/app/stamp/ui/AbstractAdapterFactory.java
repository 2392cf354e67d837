/*
 * Leaves the choice of adapter to subclasses: every target the EMF adapt calls ask about gets
 * whatever getOrCreateAdapter returns.
 */
package app.stamp.ui;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;

/**
 * An EMF adapter factory whose adapters come from {@link #getOrCreateAdapter()} (which may give
 * one adapter shared by every target).
 */
public abstract class AbstractAdapterFactory extends AdapterFactoryImpl {

    /** The adapter for a new target. */
    public abstract Adapter getOrCreateAdapter();

    @Override
    protected Adapter createAdapter(Notifier target) {
        return getOrCreateAdapter();
    }
}
