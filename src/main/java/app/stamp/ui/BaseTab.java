/*
 * Builds the general tab for a STAMP element: a one-row editor for its id, then its description as
 * a three-row text area.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.STAMPPackage;

/**
 *
 * Basic tab for stamp elements
 *
 *
 */
public class BaseTab extends AbstractSectionTab {
	private static final long serialVersionUID = -6240137459934790565L;

	@Override
	protected void buildContent(){
		// id
		PropertyEditor editor = createEditor(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID);
		addRow(formPanel, formConstraints, UiMessages.projectview_base_tab_id_label,
				editor.getComponent());

		// description
		addLabeledComponent(UiMessages.projectview_base_tab_description_label,
				STAMPPackage.Literals.ELEMENT__DESCRIPTION, 3);
	}

	/**
	 * The link endpoints and process text tabs use this same title.
	 */
	public String getTabName() {
		return UiMessages.projectview_base_tab_title;
	}
}
