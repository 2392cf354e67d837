package app.stamp.ui;

/**
 *
 *
 * Tab Group for STAMP base nodes
 *
 *
 */
public class BaseTabGroup extends AbstractTabGroup {

	private static final long serialVersionUID = -2554582431973841887L;

	private BaseTab baseTab = null;

	/**
	 * Constructor
	 *
	 */
	public BaseTabGroup() {
		// The base tab is the only tab in this group.
		baseTab = new BaseTab();
		addTab(baseTab);
	}


}
