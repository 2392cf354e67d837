/*
 * Tab group for a process view. It always adds a ProcessViewTab, and it adds an ExtraTab after it
 * only when Environment reports the extra tab as available.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jutil.Environment;

/**
 * Process view tab group.
 */
public class ProcessViewTabGroupWithTab extends AbstractTabGroup {

    private static final long serialVersionUID = 6710372018519743987L;

    private ProcessViewTab tab = null;

    private ExtraTab optionalTab = null;

    /**
     * Constructor
     */
    public ProcessViewTabGroupWithTab() {
        super();

        tab = new ProcessViewTab();
        addTab(tab);

        if (Environment.isExtraTabAvailable()) {
            optionalTab = new ExtraTab();
            addTab(optionalTab);
        }
    }
}
