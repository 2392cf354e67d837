package app.stamp.ui;

/**
 * Tells a project view that a project is open: the host hands a view a new view model when a
 * project is opened, and null when it is closed.
 */
public class ViewModel {
}
