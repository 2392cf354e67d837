/*
 * Stand-in for the host's ContextProvider: a plug-in class that hands the host the menu contexts
 * of its views and editors (see net.dalvavo.ui.menu.MenuRunner#addContexts).
 */
package net.dalvavo.ui.model;

import java.util.List;

public interface ContextProvider {

    /** The contexts of the plug-in's parts, made by the host's factory. */
    List<AContext> contextsFor(ContextFactory registry);
}
