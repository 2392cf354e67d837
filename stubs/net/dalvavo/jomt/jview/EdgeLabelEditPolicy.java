/*
 * Stand-in for the host's EdgeLabelEditPolicy (jview): allows editing an edge's label in place.
 */
package net.dalvavo.jomt.jview;

import app.stamp.ui.ListItem;

/** Allows editing an edge's label in place. */
public class EdgeLabelEditPolicy extends LabelEditPolicy {

    public EdgeLabelEditPolicy(ListItem host) {
        super(host);
    }
}
