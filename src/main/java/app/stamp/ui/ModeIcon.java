package app.stamp.ui;

import javax.swing.ImageIcon;

/**
 * The icon of a mode's toolbar button.
 */
public class ModeIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    public ModeIcon(ImageIcon icon) {
        super(icon.getImage());
    }
}
