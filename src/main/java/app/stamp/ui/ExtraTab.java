/*
 * Builds the extra tab with one labelled row for every attribute of the target's class, inherited
 * ones included. Attributes for which createEditor gives no editor are left out.
 */
package app.stamp.ui;

import org.eclipse.emf.ecore.EAttribute;

/**
 * The extra tab (extended mode): every attribute of the element, each with its editor.
 */
public class ExtraTab extends AbstractSectionTab {

    private static final long serialVersionUID = 1L;

    @Override
    void buildContent() {
        for (EAttribute attribute : target.eClass().getEAllAttributes()) {
            PropertyEditor editor = createEditor(attribute);
            if (editor != null) {
                addRow(formPanel, formConstraints, attribute.getName(), editor.getComponent());
            }
        }
    }

    @Override
    public String getTabName() {
        return "Extra";
    }
}
