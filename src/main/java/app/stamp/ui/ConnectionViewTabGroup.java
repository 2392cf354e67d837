/*
 * Tab group for a connection view. A ConnectionViewTab is always added, and an ExtraTab follows it
 * only when Environment reports that tab as available.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jutil.Environment;

public class ConnectionViewTabGroup extends AbstractTabGroup {

    private static final long serialVersionUID = 9164307856431303397L;

    private ConnectionViewTab tab = null;

    private ExtraTab optionalTab = null;

    /**
     * Constructor
     */
    public ConnectionViewTabGroup() {
        super();

        tab = new ConnectionViewTab();
        addTab(tab);

        if (Environment.isExtraTabAvailable()) {
            optionalTab = new ExtraTab();
            addTab(optionalTab);
        }
    }
}
