/*
 * Stand-in for the host's NodeLabelEditPolicy (jview): allows editing a node's (shape's) label in place.
 */
package net.dalvavo.jomt.jview;

import app.stamp.ui.ListItem;

/** Allows editing a node's (shape's) label in place. */
public class NodeLabelEditPolicy extends LabelEditPolicy {

    public NodeLabelEditPolicy(ListItem host) {
        super(host);
    }
}
