/*
 * Wraps a feedback link's edge as its canvas view, adding nothing to ViewContext.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.notation.STAMPEdge;

/**
 * The view of an edge showing a feedback link.
 */
public class FeedbackLinkAdapter extends ViewContext {

    public FeedbackLinkAdapter(STAMPEdge edge) {
        super(edge);
    }
}
