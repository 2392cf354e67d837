/*
 * Stand-in for the host's content provider on an editing domain (emf.edit.provider.swing): the
 * rows of a bound table, read from the model along feature paths.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.stamp.ui.ProviderRegistry;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The rows of a table for its input, read from the model:
 * <ul>
 * <li>with features added ({@link #addFeature}): the objects those paths reach from the input;</li>
 * <li>else with a filter ({@link #setFilter}): the objects the filter's path reaches. A path whose
 * first feature the input does not have starts at the objects whose first feature holds the input
 * (e.g. LINK__SOURCE from a component: the links leaving it); a recursive filter also starts at the
 * objects the input contains;</li>
 * <li>else every object of the model the input belongs to (its root's contents).</li>
 * </ul>
 * Triggers ({@link #addTrigger}) name the changes, on objects next to the rows, that change what
 * the rows show; a table bound to the provider reads its rows again after every command of its
 * domain, so those changes show as soon as they are made.
 */
public class ItemContentProvider implements TableContentProvider {

    private final List<ProviderRegistry> features = new ArrayList<>();
    private ProviderRegistry filter;

    public ItemContentProvider(EditingDomain domain, AdapterFactory adapterFactory) {
    }

    /** Adds a path whose values are rows. */
    public void addFeature(ProviderRegistry path) {
        features.add(path);
    }

    /** The path the rows are reached by when no feature is added. */
    public void setFilter(ProviderRegistry path) {
        this.filter = path;
    }

    /**
     * Names a change (a path ending at the changing feature) that changes what the rows show; nothing
     * to keep, as the rows are read again after every command.
     */
    public void addTrigger(ProviderRegistry path) {
    }

    @Override
    public Collection<?> getElements(Object input) {
        if (!(input instanceof EObject)) {
            return Collections.emptyList();
        }
        EObject object = (EObject) input;
        if (!features.isEmpty()) {
            List<Object> result = new ArrayList<>();
            for (ProviderRegistry path : features) {
                result.addAll(path.getValues(object));
            }
            return result;
        }
        if (filter != null) {
            return follow(filter, object);
        }
        List<Object> result = new ArrayList<>();
        for (Iterator<EObject> it = EcoreUtil.getRootContainer(object).eAllContents(); it.hasNext();) {
            result.add(it.next());
        }
        return result;
    }

    private static List<Object> follow(ProviderRegistry path, EObject input) {
        Set<Object> result = new LinkedHashSet<>();
        List<EObject> starts = new ArrayList<>();
        starts.add(input);
        if (path.isRecursive()) {
            input.eAllContents().forEachRemaining(starts::add);
        }
        List<EStructuralFeature> features = path.getFeatures();
        ProviderRegistry first = features.isEmpty() ? null : ProviderRegistry.forFeature(features.get(0));
        ProviderRegistry rest = features.isEmpty() ? null
                : ProviderRegistry.forPath(features.subList(1, features.size()).toArray(new EStructuralFeature[0]));
        for (EObject start : starts) {
            if (first == null || start.eClass().getEAllStructuralFeatures().contains(features.get(0))) {
                result.addAll(path.getValues(start));
            } else {
                for (EObject referring : first.findReferencing(start)) {
                    result.addAll(rest.getValues(referring));
                }
            }
        }
        if (path.getType() != null) {
            result.removeIf(item -> !path.getType().isInstance(item));
        }
        return new ArrayList<>(result);
    }
}
