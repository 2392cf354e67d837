/*
 * Declares an empty package-private marker interface with no members.
 */
package net.dalvavo.stpa.stamp.ui.control;

interface ControlStructureMarker {
}
