package app.stamp.ui;

/**
 * STAMPが利用するMarker Interface.
 *
 *
 */
interface StampMarker {
}
