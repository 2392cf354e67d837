/*
 * Tab group for a component view that always adds a ComponentViewTab. An ExtraTab is added after
 * it only when Environment reports the extra tab as available.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jutil.Environment;

/**
 * Component view tab group.
 */
public class ComponentViewTabGroupWithTab extends AbstractTabGroup {

    private static final long serialVersionUID = 9164307856431303397L;

    private ComponentViewTab tab = null;

    private ExtraTab optionalTab = null;

    /**
     * Constructor
     */
    public ComponentViewTabGroupWithTab() {
        super();

        tab = new ComponentViewTab();
        addTab(tab);

        // Without the extra tab, optionalTab stays null and the group holds only the main tab.
        if (Environment.isExtraTabAvailable()) {
            optionalTab = new ExtraTab();
            addTab(optionalTab);
        }
    }
}
