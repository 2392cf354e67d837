package app.stamp.ui;

/**
 * A pending switch of the canvas selection (e.g. a rubber band being dragged) that a mode may
 * apply before it acts.
 */
public interface SelectionSwitch {

    /** Shows or hides the pending selection's feedback. */
    void setSelectionVisible(boolean visible);
}
