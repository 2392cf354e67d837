/*
 * Stand-in for the host's drop-down mode (jview): a policy offering a mode in a drop-down of the
 * selection's toolbar.
 */
package net.dalvavo.jomt.jview;

import javax.swing.Icon;

/** A policy offering one drop-down mode. */
public class DropDownMode extends EditPolicy {

    public DropDownMode(Object context) {
        super(context);
    }

    /** Offers the mode (id of the mode class) with its icon and label key. */
    protected void defineDropDownMode(String id, Icon icon, String resourceKey) {
        addModeEntry(id, icon);
    }
}
