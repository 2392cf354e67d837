/*
 * A component's property tab, with a name row and a responsibility row, each bound to a model
 * feature.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.STAMPPackage;

/**
 * Base tab of a component: its name and responsibility
 */
public class ComponentBaseTab extends AbstractSectionTab{
    
    private static final long serialVersionUID = -1900792199104836968L;
    
    /**
     * The name field uses a property editor. Responsibility is added through the shared
     * labelled-component helper.
     */
    @Override
    void buildContent() {
        // The name row is added before the responsibility row, and that is their order in the
        // form.
        PropertyEditor nameEditor = createEditor(STAMPPackage.Literals.NAMED_ELEMENT__NAME);
        addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_name_label, nameEditor.getComponent());
        addLabeledComponent(UiMessages.projectview_base_tab_responsibility_label, STAMPPackage.Literals.COMPONENT__RESPONSIBILITY, 3);
    }

    /**
     * The tab's title, taken from the UI message bundle.
     */
    public String getTabName() {
        return UiMessages.projectview_base_tab_title;
    }

}
