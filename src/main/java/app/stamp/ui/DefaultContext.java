package app.stamp.ui;

/** The context a diagram editor input is opened in by default: one with no settings of its own. */
public class DefaultContext {
}
