package net.dalvavo.stpa.stamp.provider;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * The STAMP model's edit plug-in: the images of the model's objects and actions, by key (e.g.
 * "full/obj16/Link"). No images ship with the plug-in, so each key gets a blank 16x16 image.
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
        return images.computeIfAbsent(key,
                k -> new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB));
    }
}
