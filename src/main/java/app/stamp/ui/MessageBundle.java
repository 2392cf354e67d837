package app.stamp.ui;


import app.ResourceResolver;

/**
 * The application's resource strings and the platform conventions that the dialogs follow.
 */
public final class MessageBundle {

    private static ResourceResolver resolver;

    private MessageBundle() {
    }

    /** The application's resource strings (one instance, loaded on first use). */
    public static synchronized ResourceResolver getResolver() {
        if (resolver == null) {
            resolver = new ResourceResolver();
        }
        return resolver;
    }

    /**
     * Whether a dialog shows its cancel button before its OK button, as on macOS, where the
     * default button is the rightmost one.
     */
    public static boolean isCancelButtonFirst() {
        return ViewResources.isReversedButtonOrder();
    }
}
