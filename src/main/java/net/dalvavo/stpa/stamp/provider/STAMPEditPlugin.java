/*
 * Loads each image lazily, once, into a shared map, and returns the cached instance on later
 * calls. When the file is missing, unreadable or not a decodable image, a transparent blank is
 * used instead.
 */
package net.dalvavo.stpa.stamp.provider;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The STAMP model's edit plug-in: the images of the model's objects and actions, by key (e.g.
 * "full/obj16/Link"), read from icons/&lt;key&gt;.png on the class path (blank placeholders ship
 * there); a key without an image file gets a blank 16x16 image.
 */
public final class STAMPEditPlugin {

    private static final int IMAGE_SIZE = 16;

    private static final STAMPEditPlugin PLUGIN = new STAMPEditPlugin();

    private final Map<String, Image> images = new HashMap<>();

    private STAMPEditPlugin() {
    }

    /** The one plug-in instance. */
    public static STAMPEditPlugin getPlugin() {
        return PLUGIN;
    }

    /** The image of the key (the same instance on every call). */
    public synchronized Object getImage(String key) {
        // Synchronized because the HashMap is not thread-safe. computeIfAbsent also caches the
        // blank fallback, so a missing file is looked up only once.
        return images.computeIfAbsent(key, STAMPEditPlugin::load);
    }

    private static Image load(String key) {
        URL url = STAMPEditPlugin.class.getClassLoader().getResource("icons/" + key + ".png");
        if (url != null) {
            try {
                // ImageIO.read returns null when no installed reader understands the bytes, which
                // is why null is tested besides the exception.
                Image image = ImageIO.read(url);
                if (image != null) {
                    return image;
                }
            } catch (IOException e) {
                // falls back to the blank image
            }
        }
        return new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
    }
}
