/*
 * Stand-in for the host's diagram toolbar policy (jview): the modes and suggestions offered next
 * to a selected shape; a click on the canvas with its mode picked creates a shape there.
 */
package net.dalvavo.jomt.jview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import app.stamp.ui.EdgeView;
import app.stamp.ui.NodeView;
import app.stamp.ui.ShapeWrapper;

import net.dalvavo.golf.geom2D.GeomPoint;

/** The toolbar policy of a shape's view (its editor). */
public class DiagramToolbar extends EditPolicy {

    private final List<NodeView> suggestions = new ArrayList<>();

    public DiagramToolbar(ShapeWrapper editor) {
        super(editor);
    }

    /** The view of the shape this toolbar is for. */
    public ShapeWrapper getEditor() {
        return (ShapeWrapper) getHost();
    }

    /** Offers a mode (id of its class) with its icon and label key. */
    protected void addMode(String id, Icon icon, String resourceKey) {
        addModeEntry(id, icon);
    }

    /** Offers a suggestion shown next to the shape. */
    protected void addSuggestion(NodeView suggestion) {
        suggestions.add(suggestion);
    }

    /** The suggestions offered, in order. */
    public List<NodeView> getSuggestions() {
        return Collections.unmodifiableList(suggestions);
    }

    /** Whether suggestions are shown for the view (always by default). */
    protected boolean canSuggest(EdgeView edge) {
        return true;
    }

    /** Where the suggestion is shown next to the view; the proposed location by default. */
    protected GeomPoint getSuggestionLocation(EdgeView link, NodeView createView, GeomPoint location) {
        return location;
    }

    /** The suggestions to show for the view with their locations (empty when none may be shown). */
    public List<NodeView> getSuggestionsFor(EdgeView view) {
        return canSuggest(view) ? getSuggestions() : Collections.emptyList();
    }

    @Override
    public boolean clickedAt(DiagramView view, GeomPoint point, int nTimes) {
        return createShapeAt(view, point, nTimes);
    }

    /** Creates a shape at the point; nothing by default. */
    public boolean createShapeAt(DiagramView view, GeomPoint location, int counter) {
        return false;
    }
}
