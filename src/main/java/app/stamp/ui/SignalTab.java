/*
 * Lays out a signal's properties: its link's source and target names as fixed labels, an editor
 * for its name, and a three-row text area for its providing condition. The tab element must be a
 * Signal whose link has both ends set.
 */
package app.stamp.ui;

import javax.swing.JLabel;

import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;

/**
 * Tab to show signal properties
 *
 */
public class SignalTab extends AbstractSectionTab {
	private static final long serialVersionUID = -6182981293982282131L;

	@Override
	void buildContent() {
		Signal signal = (Signal)getElement();

		// source
		JLabel source = new JLabel(signal.getLink().getSource().getName());
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_source_label,
				source);

		// target
		JLabel target = new JLabel(signal.getLink().getTarget().getName());
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_target_label,
				target);

		// name
		PropertyEditor editor = createEditor(STAMPPackage.Literals.NAMED_ELEMENT__NAME);
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_name_label,
				editor.getComponent());

		// providing condition
		addLabeledComponent(
			UiMessages.projectview_base_tab_providing_condition_label,
			STAMPPackage.Literals.SIGNAL__PROVIDING_CONDITION, 3);
	}
}
