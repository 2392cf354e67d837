/*
 * Stand-in for the host's standard dialog (jview): the base of its dialogs.
 */
package net.dalvavo.jomt.jview;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/** A dialog over a frame or another dialog, closed (hidden) by the window's close button; Escape closes it too. */
public class StandardDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public StandardDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        DialogUtil.initRootPane(this);
    }

    public StandardDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        DialogUtil.initRootPane(this);
    }
}
