/*
 * Stand-in for the host's item provider on an editing domain (emf.edit.provider.swing): rows read
 * along a feature path, their properties read and written through EMF item property descriptors.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.stamp.ui.ProviderRegistry;
import common.ItemProperty;
import common.PropertySource;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;

/**
 * The rows are the values of the content provider's path from the input. A row's properties are
 * its class's features (id = feature name, in feature order); a property's value is the EMF item
 * property descriptor's (a PropertyValueWrapper), and setting or resetting one runs a set command
 * on the row's editing domain.
 */
public class DomainItemProvider implements ItemProvider {

    private final AdapterFactory adapterFactory;
    private ProviderRegistry contentProvider;

    public DomainItemProvider(EditingDomain domain, AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    /** The path from the input to the rows. */
    public void setContentProvider(ProviderRegistry contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public Collection<?> getElements(Object input) {
        if (contentProvider == null || !(input instanceof EObject)) {
            return Collections.emptyList();
        }
        return contentProvider.getValues((EObject) input);
    }

    @Override
    public PropertySource getPropertySource(Object object) {
        return object instanceof EObject ? new FeaturePropertySource((EObject) object) : null;
    }

    /** The properties of an object: one per feature of its class. */
    private class FeaturePropertySource implements PropertySource {

        private final EObject object;

        FeaturePropertySource(EObject object) {
            this.object = object;
        }

        @Override
        public Object getValue() {
            return object;
        }

        @Override
        public List<ItemProperty> getProperties() {
            List<ItemProperty> properties = new ArrayList<>();
            for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
                properties.add(new ItemProperty() {
                    @Override
                    public Object getId() {
                        return feature.getName();
                    }
                });
            }
            return properties;
        }

        private IItemPropertyDescriptor descriptor(Object id) {
            EStructuralFeature feature = id instanceof String ? object.eClass().getEStructuralFeature((String) id) : null;
            if (feature == null) {
                return null;
            }
            return new ItemPropertyDescriptor(adapterFactory, feature.getName(), feature.getName(), feature,
                    feature.isChangeable() && !feature.isDerived());
        }

        @Override
        public Object getPropertyValue(Object id) {
            IItemPropertyDescriptor descriptor = descriptor(id);
            return descriptor == null ? null : descriptor.getPropertyValue(object);
        }

        @Override
        public boolean isPropertySet(Object id) {
            IItemPropertyDescriptor descriptor = descriptor(id);
            return descriptor != null && descriptor.isPropertySet(object);
        }

        @Override
        public void resetPropertyValue(Object id) {
            IItemPropertyDescriptor descriptor = descriptor(id);
            if (descriptor != null) {
                descriptor.resetPropertyValue(object);
            }
        }

        @Override
        public void setPropertyValue(Object id, Object value) {
            IItemPropertyDescriptor descriptor = descriptor(id);
            if (descriptor != null) {
                descriptor.setPropertyValue(object, value);
            }
        }
    }
}
