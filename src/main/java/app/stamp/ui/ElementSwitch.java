/*
 * Dispatches on a STAMP model object's class by reflection through ReflectiveSwitch, using the
 * method prefix "for". Every case here returns null, so a subclass overrides only the cases it
 * needs, and the rest fall through to the superclass cases and then to the default.
 */
package app.stamp.ui;

import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.FeedbackLink;
import net.dalvavo.stpa.stamp.IdentifiedElement;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;

/**
 * A switch over the STAMP model classes with "for" methods: doSwitch calls the method of the
 * object's class, then those of its superclasses (nearest first), and returns the first non-null
 * result, else defaultCase (null). A method "for" + an EClass name with one parameter that the
 * object is an instance of is called for that class (forElement takes the IdentifiedElements
 * among the Elements).
 *
 * @param <T> the result type
 */
public class ElementSwitch<T> extends ReflectiveSwitch<T> {

    public ElementSwitch() {
        // The prefix names the methods that dispatch looks for, so a case method without it is
        // never called by doSwitch.
        super("for");
    }

    /**
     * Returning null here lets dispatch continue; overriding this catches every IdentifiedElement
     * that no nearer case answered.
     */
    public T forElement(IdentifiedElement object) {
        return null;
    }

    public T forComponent(Component object) {
        return null;
    }

    public T forLink(Link object) {
        return null;
    }

    public T forNote(Note object) {
        return null;
    }

    public T forControlAction(ControlAction object) {
        return null;
    }

    public T forFeedback(Feedback object) {
        return null;
    }

    public T forControlLink(ControlLink object) {
        return null;
    }

    public T forFeedbackLink(FeedbackLink object) {
        return null;
    }

    public T forProcessModel(ProcessModel object) {
        return null;
    }

    public T forProcessVariable(ProcessVariable object) {
        return null;
    }

    public T forProcessValue(ProcessValue object) {
        return null;
    }
}
