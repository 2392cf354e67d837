/*
 * Stand-in for the host's property editor factory (emf.edit.provider.swing): makes the Swing cell
 * editor of a model feature; registries map features to factories.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

import common.CellEditor;

/** Makes the cell editor for a feature of an object. */
public interface PropertyEditorFactory {

    /** The editor of the object's property (the object may be null when a whole column is meant). */
    CellEditor createCellEditor(Object object, IItemPropertyDescriptor itemPropertyDescriptor);

    /** The factories of features. */
    interface Registry {

        /** The registry with no factories: every feature gets the table's default editor. */
        Registry DEFAULT = new Registry() {
            private final Map<EStructuralFeature, PropertyEditorFactory> factories = new HashMap<>();

            @Override
            public Map<EStructuralFeature, PropertyEditorFactory> getFactories() {
                return factories;
            }
        };

        /** The factories registered here, by feature (modifiable). */
        Map<EStructuralFeature, PropertyEditorFactory> getFactories();

        /** The factory of the feature, or null. */
        default PropertyEditorFactory getFactory(EStructuralFeature feature) {
            return getFactories().get(feature);
        }
    }
}
