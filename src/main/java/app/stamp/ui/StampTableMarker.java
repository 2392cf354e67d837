/*
 * Declares an empty package-private interface with no methods or constants.
 */
package app.stamp.ui;

interface StampTableMarker {

}
