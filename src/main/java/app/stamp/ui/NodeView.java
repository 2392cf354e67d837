package app.stamp.ui;

import javax.swing.Icon;

import net.dalvavo.golf.control.Mode;

/**
 * A node offered next to a shape (a suggestion): its icon and the mode (named by id) it starts.
 */
public class NodeView {

    private final Icon icon;
    private final String modeId;

    /**
     * @param icon   the node's icon (its size is the node's)
     * @param modeId the id (class name) of the mode or command the node starts
     * @param count  how many times the mode runs
     */
    public NodeView(Icon icon, String modeId, int count) {
        this.icon = icon;
        this.modeId = modeId;
    }

    public Icon getIcon() {
        return icon;
    }

    /** The mode the node starts (null without an id). */
    public Mode getMode() {
        if (modeId == null) {
            return null;
        }
        return new Mode() {
            @Override
            public String getId() {
                return modeId;
            }
        };
    }

    public double getWidth() {
        return icon == null ? 0d : icon.getIconWidth();
    }

    public double getHeight() {
        return icon == null ? 0d : icon.getIconHeight();
    }
}
