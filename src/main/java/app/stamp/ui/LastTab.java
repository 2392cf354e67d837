package app.stamp.ui;

import net.dalvavo.stpa.stamp.STAMPPackage;

/**
 * The last tab of a component's tab group: the element's description, which its base tab does not
 * show.
 */
public class LastTab extends AbstractSectionTab {

    private static final long serialVersionUID = 1L;

    @Override
    void buildContent() {
        addLabeledComponent(UiMessages.projectview_base_tab_description_label,
                STAMPPackage.Literals.ELEMENT__DESCRIPTION, 5);
    }

    @Override
    public String getTabName() {
        return UiMessages.projectview_base_tab_description_label;
    }
}
