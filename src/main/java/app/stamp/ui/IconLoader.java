/*
 * Resolves icon URIs to Swing icons and caches each result per URI, placeholders included, so each
 * URI is read at most once.
 */
package app.stamp.ui;

import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.ResourceResolver;

/**
 * Loads icons named by URI. A "platform:/plugin/&lt;plug-in id&gt;/&lt;path&gt;" URI (as the plug-in
 * names its icons) is looked up on the class path under &lt;path&gt;; any other URI is read as a
 * URL. An icon that cannot be found is a blank 16x16 placeholder.
 */
public class IconLoader {

    private static final String PLUGIN_PREFIX = "platform:/plugin/";

    private final Map<String, Icon> icons = new HashMap<>();

    public IconLoader(ResourceResolver resolver) {
    }

    /** The icon the URI names, or a blank placeholder when it cannot be found. */
    public Icon getIcon(String uri) {
        return icons.computeIfAbsent(uri, IconLoader::load);
    }

    private static Icon load(String uri) {
        URL url = null;
        if (uri.startsWith(PLUGIN_PREFIX)) {
            String rest = uri.substring(PLUGIN_PREFIX.length());
            int slash = rest.indexOf('/');
            // The plug-in id is dropped: "platform:/plugin/a.b/icons/x.gif" looks up
            // "icons/x.gif", and a URI with no slash after the prefix uses the whole rest.
            String path = slash < 0 ? rest : rest.substring(slash + 1);
            url = IconLoader.class.getClassLoader().getResource(path);
        } else {
            try {
                url = new URL(uri);
            } catch (MalformedURLException e) {
                url = null;
            }
        }
        if (url != null) {
            ImageIcon icon = new ImageIcon(url);
            // An image that fails to load reports a width of -1, so it falls through to the
            // placeholder.
            if (icon.getIconWidth() > 0) {
                return icon;
            }
        }
        // The placeholder is a blank, fully transparent 16x16 image.
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
