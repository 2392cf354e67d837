/*
 * Property tab for a connection view, built like the component view tab. It has one form row
 * editing the diagram's name and shows the shared base tab title.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DIPackage;

public class ConnectionViewTab extends AbstractSectionTab {

    /** serialVersionUID */
    private static final long serialVersionUID = 229733745928133370L;

    /**
     * {@inheritDoc}
     */
    @Override
    void buildContent() {
        // The editor is bound to the diagram name feature, so the row edits the shown diagram's
        // name.
        PropertyEditor nameField = createEditor(DIPackage.Literals.DIAGRAM__NAME);
        addRow(formPanel, formConstraints,
                UiMessages.projectview_base_tab_name_label,
                nameField.getComponent());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTabName() {
        return UiMessages.projectview_base_tab_title;
    }
}
