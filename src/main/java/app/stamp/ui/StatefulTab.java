package app.stamp.ui;

/**
 * A property tab that follows the state of its tab group: it is told when the element shown
 * changes (and rebuilds what it shows) and when the tab is disposed.
 */
public interface StatefulTab {

    /**
     * @param isDispose true when the tab is disposed, false when the element shown has changed
     */
    void stateChanged(boolean isDispose);
}
