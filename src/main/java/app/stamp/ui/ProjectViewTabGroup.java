/*
 * Tab group for the project view. A ProjectViewTab is always added, and an ExtraTab follows it
 * only when Environment reports the extra tab as available.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jutil.Environment;

public class ProjectViewTabGroup extends AbstractTabGroup {

    private static final long serialVersionUID = 3366410653178559669L;

    private ProjectViewTab tab = null;

    private ExtraTab optionalTab = null;

    /**
     * Constructor
     */
    public ProjectViewTabGroup() {
        super();

        tab = new ProjectViewTab();
        addTab(tab);

        if (Environment.isExtraTabAvailable()) {
            optionalTab = new ExtraTab();
            addTab(optionalTab);
        }
    }
}
