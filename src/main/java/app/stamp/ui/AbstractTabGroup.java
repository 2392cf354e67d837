package app.stamp.ui;

/**
 *
 * Base class for tab groups
 *
 *
 */
public abstract class AbstractTabGroup extends DiagramBehavior {

	/**
	 * Adds nothing to DiagramBehavior. It is the common parent of the STAMP tab groups.
	 */
	private static final long serialVersionUID = -1149967395278546974L;

}
