/*
 * Link tab group for a process view that holds a single FeedbackTab, created and added in the
 * constructor.
 */
package app.stamp.ui;

/**
 * Process View Tab
 */
public class ProcessViewTabGroup extends LinkTabGroup {

    private static final long serialVersionUID = -1718668185995611943L;

    private FeedbackTab tab = null;

    /**
     * Constructor
     */
    public ProcessViewTabGroup() {
        super();
        tab = new FeedbackTab();
        addTab(tab);
    }
}
