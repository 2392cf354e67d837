/*
 * Stand-in for the host widget toolkit's WidgetContext: what the main window hands an editor
 * factory so that the new editor's widgets (menus) can be built in it.
 */
package net.dalvavo.golf.widget;

/** The context in which an editor's widgets are built; the stand-in's editors need no members. */
public interface WidgetContext {
}
