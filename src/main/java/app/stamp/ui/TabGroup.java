/*
 * Groups the tabs for STAMP process labels: always the text tab, followed by the extra tab when
 * the environment reports it available.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jutil.Environment;

/**
 *
 *
 * Tab Group for STAMP Labels
 *
 *
 */
public class TabGroup extends AbstractTabGroup {

	private static final long serialVersionUID = 2070337803296437156L;

	private ProcessTextTab textTab = null;

	private ExtraTab conditionalTab = null;

	/**
	 * Constructor
	 *
	 */
	public TabGroup() {
		textTab = new ProcessTextTab();
		addTab(textTab);

		if (Environment.isExtraTabAvailable()) {
			conditionalTab = new ExtraTab();
			addTab(conditionalTab);
		}
	}


}
