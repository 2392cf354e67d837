/*
 * Stand-in for the host's form layout (jview): components placed in rows.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Lays components out left to right in rows: each takes a number of columns and a share of the
 * extra width, and the one that ends a row takes the rest of it.
 */
public class FormLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    /** Places the component: span columns, the weight of the extra width, whether it ends a row. */
    public void setConstraints(Component component, int span, double weight, boolean endOfRow) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = endOfRow ? GridBagConstraints.REMAINDER : span;
        constraints.weightx = weight;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        setConstraints(component, constraints);
    }
}
