package app.stamp.ui;

import javax.swing.text.DefaultCaret;

/**
 * A caret that does not blink, for read-only text that should read like a label while its text
 * can still be selected.
 */
public class NoBlinkCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    public NoBlinkCaret() {
        setBlinkRate(0);
    }
}
