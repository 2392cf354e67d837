/*
 * Stand-in for the host widget toolkit's EditorContext: the view or editor a menu is shown for.
 * The menu runner (net.dalvavo.ui.menu.MenuRunner) hands its active part to handler parameters of
 * this type when the part is one; handlers test it for the host editor classes (DiagramEditor ...).
 */
package net.dalvavo.golf.widget;

public interface EditorContext {
}
