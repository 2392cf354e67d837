/*
 * Stand-in for the host's edit policy (jview): what a view of the diagram (a ListItem) allows.
 * Policies that offer modes register them here; the diagram editor shows them as toolbar buttons
 * while the view (or the diagram) is the target, and hands canvas clicks to the picked policy.
 */
package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import net.dalvavo.golf.geom2D.GeomPoint;

/** A policy for one view (its host). */
public class EditPolicy {

    private static final int ICON_SIZE = 16;

    /** A mode a policy offers: the id of the mode or command class and its icon. */
    public static final class ModeEntry {

        private final String id;
        private final Icon icon;
        private final EditPolicy policy;

        ModeEntry(EditPolicy policy, String id, Icon icon) {
            this.policy = policy;
            this.id = id;
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public Icon getIcon() {
            return icon;
        }

        /** The policy that offers the mode. */
        public EditPolicy getPolicy() {
            return policy;
        }
    }

    private final Object host;
    private DiagramView modeContext;
    private final List<ModeEntry> modeEntries = new ArrayList<>();

    /** @param host the view (or editor context) the policy is for */
    public EditPolicy(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }

    /** The view the policy's modes run in (set when the editor shows the policy). */
    public DiagramView getModeContext() {
        return modeContext;
    }

    public void setModeContext(DiagramView modeContext) {
        this.modeContext = modeContext;
    }

    /** The size of mode icons, in pixels. */
    public int getIconSize() {
        return ICON_SIZE;
    }

    /** The scale of mode icons. */
    public double getIconScale() {
        return 1d;
    }

    /** Registers a mode offered by this policy. */
    protected void addModeEntry(String id, Icon icon) {
        modeEntries.add(new ModeEntry(this, id, icon));
    }

    /** The modes this policy offers, in registration order. */
    public List<ModeEntry> getModeEntries() {
        return Collections.unmodifiableList(modeEntries);
    }

    /**
     * The canvas was clicked (diagram coordinates) while one of this policy's modes was picked.
     * Returns whether the click was handled; nothing is by default.
     */
    public boolean clickedAt(DiagramView view, GeomPoint point, int nTimes) {
        return false;
    }
}
