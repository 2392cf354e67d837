/*
 * Stand-in for the host's diagram icons (jview): the icons of the standard diagram modes. No icons
 * ship with the stand-in, so each is a blank 16x16 image.
 */
package net.dalvavo.jomt.jview;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons of the standard modes. */
public final class DiagramIcons {

    private static final int SIZE = 16;

    private static final Icon CREATE_SHAPE = blank();
    private static final Icon NOTE_ANCHOR = blank();

    private DiagramIcons() {
    }

    /** The create-shape mode's icon. */
    public static Icon getCreateShapeIcon() {
        return CREATE_SHAPE;
    }

    /** The note-anchor mode's icon. */
    public static Icon getNoteAnchorIcon() {
        return NOTE_ANCHOR;
    }

    private static Icon blank() {
        return new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
    }
}
