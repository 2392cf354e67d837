/*
 * Stand-in for the host's default render context (emf.edit.provider.swing): labels and icons of
 * model objects for list and combo renderers, in one of the label styles.
 */
package net.dalvavo.emf.edit.provider.swing;

import app.stamp.ui.LabelConstants;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Labels in a style: DEFAULT gives the item provider's text, NAME the element's "name" attribute
 * (the item provider's text for elements without one).
 */
public class DefaultRenderContext extends SwingLabelProvider {

    private final LabelConstants style;

    public DefaultRenderContext(AdapterFactory adapterFactory, LabelConstants style) {
        super(adapterFactory);
        this.style = style;
    }

    @Override
    public String getText(Object element) {
        if (style == LabelConstants.NAME && element instanceof EObject) {
            EObject object = (EObject) element;
            EStructuralFeature name = object.eClass().getEStructuralFeature("name");
            if (name != null) {
                Object value = object.eGet(name);
                return value == null ? "" : value.toString();
            }
        }
        return super.getText(element);
    }
}
