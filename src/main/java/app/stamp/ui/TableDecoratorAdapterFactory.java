/*
 * Builds the adapter factory a table view uses. Requests to adapt a grid or a row tuple are
 * answered by a decorator from createItemProviderDecorator(), which subclasses override to supply
 * their own TableItemProviderDecorator. Every other object goes unchanged to the wrapped domain
 * factory.
 */
package app.stamp.ui;

import java.util.HashMap;
import java.util.Map;

import net.dalvavo.table.Grid;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.DecoratorAdapterFactory;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;

/**
 * The adapter factory of a table view: the domain's factory, with the grid and its rows adapted
 * to the view's {@link TableItemProviderDecorator}, which turns row commands (add, move) into
 * model commands.
 */
public class TableDecoratorAdapterFactory extends DecoratorAdapterFactory {

    /**
     * Decorators are cached by adapter type only, so all grids and tuples adapted through this
     * factory share one decorator per type.
     */
    private final Map<Object, IItemProviderDecorator> gridDecorators = new HashMap<>();

    public TableDecoratorAdapterFactory(AdapterFactory decoratedAdapterFactory) {
        super(decoratedAdapterFactory);
    }

    /** The decorator of the grid's commands; by default one that makes no model commands. */
    protected IItemProviderDecorator createItemProviderDecorator() {
        return new TableItemProviderDecorator(this);
    }

    @Override
    protected IItemProviderDecorator createItemProviderDecorator(Object target, Object type) {
        // Ignores target and type, which is why one cached decorator can serve every grid and row.
        return createItemProviderDecorator();
    }

    /**
     * Grids and tuples get the view's decorator; other objects the domain's own adapters (which
     * also give their labels and properties).
     */
    @Override
    public Object adapt(Object target, Object type) {
        if (target instanceof Grid || target instanceof Tuple) {
            return gridDecorators.computeIfAbsent(type, t -> createItemProviderDecorator(target, t));
        }
        return decoratedAdapterFactory.adapt(target, type);
    }
}
