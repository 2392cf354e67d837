/*
 * Property tab for a component view diagram. buildContent adds one form row whose editor is bound
 * to the diagram name feature, and getTabName returns the shared base tab title.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.DIPackage;

/**
 * Tab for STAMP Component View.
 */
public class ComponentViewTab extends AbstractSectionTab {

    /** serialVersionUID */
    private static final long serialVersionUID = -4781355727600726278L;

    /**
     * Create contents
     */
    @Override
    void buildContent() {
        // The editor comes from the diagram package's name feature, so this row edits the name of
        // the diagram shown.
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
