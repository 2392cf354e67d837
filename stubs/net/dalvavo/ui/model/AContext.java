/*
 * Stand-in for the host's AContext: one menu context, read from the @Context annotation of a view
 * or editor class (merged with its superclasses' by ContextFactory).
 */
package net.dalvavo.ui.model;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AContext {

    private final Class<?> partClass;
    private final String id;
    private final String baseName;
    private final List<Class<?>> handlerClasses;

    public AContext(Class<?> partClass, String id, String baseName, List<Class<?>> handlerClasses) {
        this.partClass = partClass;
        this.id = id;
        this.baseName = baseName;
        this.handlerClasses = Collections.unmodifiableList(handlerClasses);
    }

    /** The view or editor class that declares the context. */
    public Class<?> getPartClass() {
        return partClass;
    }

    public String getId() {
        return id;
    }

    /** The handler classes, the superclasses' first, each once. */
    public List<Class<?>> getHandlerClasses() {
        return handlerClasses;
    }

    /** The context's bundle, or null when it names none or it cannot be found. */
    public ResourceBundle getBundle() {
        if (baseName.isEmpty()) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(baseName, Locale.getDefault(), partClass.getClassLoader());
        } catch (MissingResourceException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AContext[" + id + ", " + partClass.getName() + "]";
    }
}
