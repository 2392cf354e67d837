/*
 * Shows a link's source and target names as read-only labels in the base form. buildContent casts
 * the tab element to Link, so it needs a Link whose source and target are both set.
 */
package app.stamp.ui;

import javax.swing.JLabel;

import net.dalvavo.stpa.stamp.Link;

/***
 *
 * Tab to show link endpoints
 *
 */
public class LinkEndpointsTab extends AbstractSectionTab {

	private static final long serialVersionUID = -473519015875864186L;

	@Override
	void buildContent() {
		Link link = (Link)getElement();

		// source
		JLabel source = new JLabel(link.getSource().getName());
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_source_label,
				source);

		// target
		JLabel target = new JLabel(link.getTarget().getName());
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_target_label,
				target);
	}

	public String getTabName() {
		return UiMessages.projectview_base_tab_title;
	}

}
