/*
 * Judges whether the look and feel is dark from the panel background colour; a look and feel that
 * gives no such colour counts as light.
 */
package app.stamp.ui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The look and feel's theme.
 */
public final class ThemeSupport {

    private ThemeSupport() {
    }

    /** Whether the look and feel draws panels dark (their background is darker than mid-grey). */
    public static boolean isDarkTheme() {
        Color background = UIManager.getColor("Panel.background");
        if (background == null) {
            return false;
        }
        // Rec. 601 luma weights. Example: a background of (60, 63, 65) gives about 62.3 / 255 =
        // 0.24, which counts as dark.
        double luminance = (0.299 * background.getRed() + 0.587 * background.getGreen()
                + 0.114 * background.getBlue()) / 255;
        return luminance < 0.5;
    }
}
