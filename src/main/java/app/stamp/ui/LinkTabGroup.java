/*
 * Groups the tabs shown for a STAMP link; it holds only the endpoints tab, which is added at
 * construction.
 */
package app.stamp.ui;

/**
 *
 *
 * Tab Group for STAMP Links
 *
 *
 */
public class LinkTabGroup extends AbstractTabGroup {

	private static final long serialVersionUID = -4623471273504995624L;
	private LinkEndpointsTab linkTab = null;

	/**
	 * Constructor
	 *
	 */
	public LinkTabGroup() {
		linkTab = new LinkEndpointsTab();
		addTab(linkTab);
	}
}
