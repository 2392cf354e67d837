/*
 * Stand-in for the host's icon button mode (ui control mode): the host draws the modes and
 * suggestions of the selected shape as icon buttons on the canvas and this mode handles clicks on
 * them. The stand-in shows those modes and suggestions as buttons of the editor's toolbar
 * instead (DiagramEditor), so this mode handles no canvas event.
 */
package net.dalvavo.ui.control.mode;

import net.dalvavo.jomt.jcontrol.mode.DiagramMode;

/** Icon buttons on the canvas (shown in the editor's toolbar by the stand-in). */
public class IconButtonMode extends DiagramMode {
}
