/*
 * Adapts STAMP model elements to DiagramBehavior by running ElementPresenterFactory as an element
 * switch; other objects and other adapter types yield null.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.Element;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.emf.ecore.EObject;

/**
 * Factory to provide adapters related to Element
 */
public class ElementAdapterFactory implements IAdapterFactory {

    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof Element && adapterType == DiagramBehavior.class) {
            ElementSwitch<DiagramBehavior> switcher = new ElementPresenterFactory();
            // A null switch result passes through Class.cast as null, so an element with no match
            // gets no behavior.
            return adapterType.cast(switcher.doSwitch((EObject) adaptableObject));
        }
        return null;
    }

    public Class<?>[] getAdapterList() {
        return new Class<?>[]{DiagramBehavior.class};
    }

}
