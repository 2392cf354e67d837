/*
 * Stand-in for the host's chained editor registry (emf.edit.provider.swing): its own factories
 * first, then its parent's.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EStructuralFeature;

/** A registry whose factories override those of its parent. */
public class ChainedRegistry implements PropertyEditorFactory.Registry {

    private final PropertyEditorFactory.Registry parent;
    private final Map<EStructuralFeature, PropertyEditorFactory> factories = new HashMap<>();

    public ChainedRegistry(PropertyEditorFactory.Registry parent) {
        this.parent = parent;
    }

    @Override
    public Map<EStructuralFeature, PropertyEditorFactory> getFactories() {
        return factories;
    }

    @Override
    public PropertyEditorFactory getFactory(EStructuralFeature feature) {
        PropertyEditorFactory factory = factories.get(feature);
        return factory != null || parent == null ? factory : parent.getFactory(feature);
    }
}
