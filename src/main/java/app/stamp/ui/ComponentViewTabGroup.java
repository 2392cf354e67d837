package app.stamp.ui;

/**
 * Component view tab group holding the control action tab.
 */
public class ComponentViewTabGroup extends LinkTabGroup {

    private static final long serialVersionUID = 8123222372724389039L;

    private ControlActionTab tab = null;

    /**
     * Constructor
     */
    public ComponentViewTabGroup() {
        super();
        tab = new ControlActionTab();
        // Only the control action tab is added here, after the parent constructor has run.
        addTab(tab);
    }
}
