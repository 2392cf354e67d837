/*
 * Declares an empty, package-private marker interface with no members.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

interface ViewMarker {
}
