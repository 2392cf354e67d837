/*
 * Package-private marker interface with no members.
 */
package app.stamp.ui;

interface TabMarker {
}
