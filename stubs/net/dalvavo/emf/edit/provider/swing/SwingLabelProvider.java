/*
 * Stand-in for the host's Swing label provider (emf.edit.provider.swing): labels and icons of
 * model objects, read from the item providers of an EMF adapter factory.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.stamp.ui.RenderContext;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ComposedImage;

/**
 * The text and icon of an object as its item provider (found through the adapter factory) gives
 * them. Images given as URLs or URIs become icons; others (e.g. composed images) give their first
 * image.
 */
public class SwingLabelProvider implements RenderContext {

    private final AdapterFactoryItemDelegator delegator;
    private final Map<Object, Icon> icons = new HashMap<>();

    public SwingLabelProvider(AdapterFactory adapterFactory) {
        this.delegator = new AdapterFactoryItemDelegator(adapterFactory);
    }

    @Override
    public String getText(Object element) {
        return element == null ? null : delegator.getText(element);
    }

    @Override
    public Icon getIcon(Object element) {
        return element == null ? null : toIcon(delegator.getImage(element));
    }

    /** The icon for an image an item provider gives, or null when it cannot be read. */
    protected Icon toIcon(Object image) {
        if (image instanceof ComposedImage && !((ComposedImage) image).getImages().isEmpty()) {
            image = ((ComposedImage) image).getImages().get(0);
        }
        if (image == null) {
            return null;
        }
        if (image instanceof Icon) {
            return (Icon) image;
        }
        return icons.computeIfAbsent(image, key -> {
            try {
                URL url = key instanceof URL ? (URL) key
                        : key instanceof URI ? new URL(key.toString()) : null;
                return url == null ? null : new ImageIcon(url);
            } catch (IOException e) {
                return null;
            }
        });
    }

    @Override
    public void dispose() {
        icons.clear();
    }
}
