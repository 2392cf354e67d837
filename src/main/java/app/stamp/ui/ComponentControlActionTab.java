/*
 * A signal tab of a component that shows its control actions in a two-column feature table.
 * createEditor builds a FeatureTableEditor on the given domain. It then adds one column per
 * feature, each built by ProviderRegistry's builder with the ControlAction type.
 */
package app.stamp.ui;

import net.dalvavo.emf.edit.provider.swing.ColumnEditor;
import net.dalvavo.emf.edit.provider.swing.ItemEditor;
import net.dalvavo.emf.edit.provider.swing.FeatureTableEditor;
import net.dalvavo.stpa.stamp.STAMPPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Tab listing the control actions on the links of a component
 */
public class ComponentControlActionTab extends AbstractSignalTab {

    private static final long serialVersionUID = -9079634972100256830L;

    /**
     * One table with two columns for control actions: forward link signals and reverse link
     * signals. The editing domain must be transactional for the cast.
     */
    @Override
    protected ItemEditor createEditor(EditingDomain editingDomain, AdapterFactory factory) {
        // The editor is also cast to ColumnEditor so that addColumn can be called; both this cast
        // and the domain cast throw ClassCastException if the object is not of that type.
        ItemEditor editor = new FeatureTableEditor((TransactionalEditingDomain) editingDomain, factory);
        ((ColumnEditor) editor).addColumn(ProviderRegistry.builder().feature(STAMPPackage.Literals.LINK__SIGNALS).type(STAMPPackage.Literals.CONTROL_ACTION).build());
        ((ColumnEditor) editor).addColumn(ProviderRegistry.builder().feature(STAMPPackage.Literals.SIGNAL__LINK).type(STAMPPackage.Literals.CONTROL_ACTION).build());
        // Columns appear in the order they were added: LINK__SIGNALS first, then SIGNAL__LINK.
        // ComponentFeedbackTab builds the same table with the Feedback type.
        return editor;
    }

    /**
     * The tab's title, taken from the UI message bundle.
     */
    public String getTabName() {
        return UiMessages.projectview_control_action_tab_title;
    }
}
