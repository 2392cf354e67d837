package net.dalvavo.stpa.stamp.ui.control.mode;

import net.dalvavo.stpa.stamp.STAMPFactory;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * Link mode whose new edges get a freshly created FeedbackLink model.
 */
public class CreateFeedbackLinkMode extends CreateLinkMode {

    @Override
    protected EModelElement createModelElement() {
        return STAMPFactory.eINSTANCE.createFeedbackLink();
    }

    @Override
    protected EObject createElementObject() {
        return createModelElement();
    }

}
