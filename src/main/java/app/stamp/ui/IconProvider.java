/*
 * Scales icon sizes and images to the screen resolution. getScaleFactor reads the resolution on
 * each call, and scale and scaleIcon multiply sizes by a factor. toIcon and resize turn images
 * into ImageIcons of the wanted size.
 */
package app.stamp.ui;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons at the screen's scale: the scale factor is the screen resolution over 96 dpi (at least 1),
 * and sizes and images are scaled by it.
 */
public final class IconProvider {

    private static final double BASE_DPI = 96d;

    /** The one icon provider. */
    public static final IconProvider INSTANCE = new IconProvider();

    private IconProvider() {
    }

    /** The screen's scale factor (1 on a 96 dpi screen, and where there is no screen). */
    public static double getScaleFactor() {
        try {
            // For example, 144 dpi gives 1.5, while a 72 dpi screen gives 1 because the factor
            // never goes below 1.
            return Math.max(1d, Toolkit.getDefaultToolkit().getScreenResolution() / BASE_DPI);
        } catch (HeadlessException e) {
            return 1d;
        }
    }

    /** The size scaled by the screen's scale factor. */
    public static int scale(int size) {
        // For example, 16 at a factor of 1.5 gives 24.
        return (int) Math.round(size * getScaleFactor());
    }

    /** An icon of the image (an Image or an Icon) scaled by the given factor. */
    public Icon scaleIcon(Object image, double scale) {
        Icon icon = toIcon(image, -1);
        int width = (int) Math.round(icon.getIconWidth() * scale);
        int height = (int) Math.round(icon.getIconHeight() * scale);
        return resize(icon, width, height);
    }

    /** An icon of the image (an Image or an Icon) of the given size (-1 keeps its size). */
    public Icon toIcon(Object image, int size) {
        ImageIcon icon;
        if (image instanceof ImageIcon) {
            icon = (ImageIcon) image;
        } else if (image instanceof Image) {
            icon = new ImageIcon((Image) image);
        } else {
            // Only ImageIcon and Image are accepted; any other object, including other Icon types,
            // throws.
            throw new IllegalArgumentException("Not an image: " + image);
        }
        return size < 0 ? icon : resize(icon, size, size);
    }

    private static ImageIcon resize(Icon icon, int width, int height) {
        ImageIcon imageIcon = (ImageIcon) icon;
        // A non-positive size, or the size the icon already has, returns the same icon unscaled,
        // so scaling by 1 makes no new image.
        if (width <= 0 || height <= 0
                || (imageIcon.getIconWidth() == width && imageIcon.getIconHeight() == height)) {
            return imageIcon;
        }
        return new ImageIcon(imageIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
