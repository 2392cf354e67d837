/*
 * Shows an element's description in one large editor under a title label, filling the tab's center
 * instead of using form rows. If the base setup leaves no form panel, or no editor is made for the
 * description feature, nothing is added.
 */
package app.stamp.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.stpa.stamp.STAMPPackage;

/**
 *
 * Tab for STAMP Process Labels
 *
 *
 */
public class ProcessTextTab extends PropertyTab
                                                                implements StatefulTab {


	private static final long serialVersionUID = -7183233128455250650L;

	@Override
	protected void initPanel() {
		super.initPanel();
		if (formPanel == null) {
			return;
		}

		buildPanel();
	}

	private void buildPanel() {
		JPanel textPanel = new JPanel(new BorderLayout());
		JLabel title = new JLabel(UiMessages.projectview_base_tab_text_label);
		textPanel.add(BorderLayout.NORTH, title);

		PropertyEditor editor = createEditor(STAMPPackage.Literals.ELEMENT__DESCRIPTION);
		if (editor == null) {
			return;
		}
		textPanel.add(BorderLayout.CENTER, editor.getComponent());

		add(BorderLayout.CENTER, textPanel);

	}

	public String getTabName() {
		return UiMessages.projectview_base_tab_title;
	}

}
