/*
 * Manages the single content component of a project pane. initContent clears it, setContent puts a
 * view's scroll pane in the centre and repaints, and onViewModelChanged with null clears and
 * repaints. contentView records which view is shown.
 */
package app.stamp.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A view of the open project, shown by the host in its project pane (views are found through
 * their @View annotation). The host calls onViewModelChanged with the open project's view model,
 * and with null when the project is closed; the view then shows its content through initContent
 * and setContent.
 */
public abstract class AbstractProjectView extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The content shown, or null. */
    protected transient Object contentView;

    protected AbstractProjectView() {
        super(new BorderLayout());
    }

    /** A null view model (the project closed) removes the content shown. */
    public void onViewModelChanged(ViewModel model) {
        // A non-null model changes nothing here.
        if (model == null) {
            removeAll();
            contentView = null;
            revalidate();
            repaint();
        }
    }

    /** Prepares the view for new content: the content shown so far is removed. */
    protected void initContent(TreeScrollView view) {
        // Removing first is needed because adding to the BorderLayout centre leaves any earlier
        // component in the panel; nothing is repainted until setContent runs.
        removeAll();
        contentView = null;
    }

    /** Shows the view's content. */
    protected void setContent(TreeScrollView view) {
        contentView = view;
        add(view.getScrollPane(), BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** The content shown, or null. */
    public Object getContentView() {
        return contentView;
    }
}
