package app.stamp.ui;

import java.awt.Component;

/**
 *
 * Base tab that builds its content in {@link #buildContent()}
 *
 *
 */
public abstract class AbstractSectionTab extends PropertyTab
                                implements StatefulTab {

	private static final long serialVersionUID = -6694215283877624316L;

	/**
	 * Content is built only once a form panel exists. completeLayout runs after buildContent so it
	 * sees every added row.
	 */
	@Override
	protected void initPanel() {
		super.initPanel();
		if (formPanel == null) {
			return;
		}

		buildContent();

		completeLayout();
	}

	/**
	 * Build the tab content
	 *
	 */
	abstract void buildContent();

	/**
	 * Create a label component using the feature and put it in
	 * the ui panel.
	 *
	 * @param label
	 * @param feature
	 * @param vSpan
	 */
	protected void addLabeledComponent(String label, Object feature,
			int vSpan) {

		// vSpan is passed on as the text area's vertical span, for example 3 for description
		// fields.
		Component component = createTextArea(feature, vSpan).getComponent();
		addWideRow(formPanel, formConstraints, label, component);
	}

	/**
	 * Only a state change that is not a dispose refreshes the tab.
	 */
	public void stateChanged(boolean isDispose) {
		if (!isDispose) {
			super.refresh();
		}
	}
}
