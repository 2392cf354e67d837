/*
 * Empty marker interface, visible only within this package.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

interface NoteModeMarker {}
