/*
 * Signal tab for the project view; its only override returns the shared base tab title.
 */
package app.stamp.ui;

/**
 * Tab for ProjectView.
 */
public class ProjectViewTab extends SignalTab {

    /** {@code $SerialId} */
    private static final long serialVersionUID = 4063358943022334996L;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        return UiMessages.projectview_base_tab_title;
    }
}
