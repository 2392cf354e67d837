package app.stamp.ui;

import net.dalvavo.golf.widget.WidgetContext;

/**
 * The parts of the host's main window that the plug-in reaches: its frame, its desktop, its tree
 * view and the context that editors build their widgets in.
 */
public class MainWindow {

    private final WindowHolder windowHolder;
    private final DesktopView desktopView;
    private Object treeView;

    public MainWindow(WindowHolder windowHolder, DesktopView desktopView) {
        this.windowHolder = windowHolder;
        this.desktopView = desktopView;
    }

    /** Holds the main frame. */
    public WindowHolder getWindowHolder() {
        return windowHolder;
    }

    public DesktopView getDesktopView() {
        return desktopView;
    }

    /** The tree view shown in the main window (a TreeScrollView), or null. */
    public Object getTreeView() {
        return treeView;
    }

    public void setTreeView(Object treeView) {
        this.treeView = treeView;
    }

    /** The context new editors build their widgets in: none in this host. */
    public WidgetContext getWidgetContext() {
        return null;
    }
}
