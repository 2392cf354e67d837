/*
 * Signal tab for a process view whose only override is the shared base tab title.
 */
package app.stamp.ui;

public class ProcessViewTab extends SignalTab {

    /** {@code $SerialId} */
    private static final long serialVersionUID = -4543356556131757085L;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        return UiMessages.projectview_base_tab_title;
    }
}
