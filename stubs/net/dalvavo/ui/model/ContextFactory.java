/*
 * Stand-in for the host's ContextFactory: makes the menu contexts of view and editor classes from
 * their @Context annotations.
 */
package net.dalvavo.ui.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.ui.menu.annotation.Context;

public class ContextFactory {

    /**
     * One context per given class that carries @Context itself or through a superclass. The
     * annotations of the class and its superclasses are merged: the handler classes of all of them
     * (the superclasses' first), and the id and baseName of the nearest one that sets them.
     */
    public List<AContext> createContexts(Class<?>... classes) {
        List<AContext> result = new ArrayList<>();
        for (Class<?> type : classes) {
            AContext context = createContext(type);
            if (context != null) {
                result.add(context);
            }
        }
        return result;
    }

    /** The context of one class, or null when neither it nor a superclass carries @Context. */
    public AContext createContext(Class<?> type) {
        List<Context> chain = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Context annotation = c.getDeclaredAnnotation(Context.class);
            if (annotation != null) {
                chain.add(annotation);
            }
        }
        if (chain.isEmpty()) {
            return null;
        }
        String id = "";
        String baseName = "";
        for (Context annotation : chain) {
            if (id.isEmpty()) {
                id = annotation.id();
            }
            if (baseName.isEmpty()) {
                baseName = annotation.baseName();
            }
        }
        Set<Class<?>> handlers = new LinkedHashSet<>();
        for (int i = chain.size() - 1; i >= 0; i--) {
            handlers.addAll(List.of(chain.get(i).classes()));
        }
        return new AContext(type, id, baseName, new ArrayList<>(handlers));
    }
}
