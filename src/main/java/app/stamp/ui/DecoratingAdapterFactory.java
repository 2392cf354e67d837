/*
 * Wraps another adapter factory so that every adapt call and type check goes straight to it, while
 * getChildren asks the wrapped factory's tree item content provider for an object's children and
 * then runs that list through the registered content decorators. Each decorator gets the list the
 * previous one returned, so the order of addDecorator calls decides the result. The decorator list
 * is the only state of its own.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * An adapter factory that adapts as the factory it wraps does, and whose tree children (see
 * getChildren) pass through its content decorators in turn.
 */
public class DecoratingAdapterFactory implements AdapterFactory {

    private final AdapterFactory delegate;
    /**
     * Applied in insertion order by getChildren; a decorator added twice runs twice.
     */
    private final List<ContentFilters.ContentDecorator> decorators = new ArrayList<>();

    public DecoratingAdapterFactory(AdapterFactory delegate) {
        this.delegate = delegate;
    }

    public void addDecorator(ContentFilters.ContentDecorator decorator) {
        decorators.add(decorator);
    }

    /** The children the object's tree item provider gives, decorated. */
    public List<Object> getChildren(Object object) {
        Object provider = delegate.adapt(object, ITreeItemContentProvider.class);
        // The provider's children are copied, so decorators may change the list without touching
        // the provider's own collection; an object with no tree item provider starts from an empty
        // list, which decorators may still fill.
        List<Object> children = provider instanceof ITreeItemContentProvider
                ? new ArrayList<>(((ITreeItemContentProvider) provider).getChildren(object))
                : new ArrayList<>();
        for (ContentFilters.ContentDecorator decorator : decorators) {
            children = decorator.decorate(object, children);
        }
        return children;
    }

    @Override
    public boolean isFactoryForType(Object type) {
        return delegate.isFactoryForType(type);
    }

    @Override
    public Object adapt(Object object, Object type) {
        return delegate.adapt(object, type);
    }

    @Override
    public Adapter adapt(Notifier target, Object type) {
        return delegate.adapt(target, type);
    }

    @Override
    public Adapter adaptNew(Notifier target, Object type) {
        return delegate.adaptNew(target, type);
    }

    @Override
    public void adaptAllNew(Notifier notifier) {
        delegate.adaptAllNew(notifier);
    }
}
