/*
 * Specializes AddSignalCommand for feedback. New labels wrap a fresh Feedback, and only edges
 * whose model element is a FeedbackLink are accepted.
 */
package net.dalvavo.stpa.stamp.ui.control;

import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.Signal;

public class AddFeedbackCommand extends AddSignalCommand {

    @Override
    protected Signal createSignal() {
        return STAMPFactory.eINSTANCE.createFeedback();
    }

    @Override
    protected Class<? extends Link> getLinkClass() {
        return FeedbackLink.class;
    }
}
