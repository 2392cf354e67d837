/*
 * Sets a label's text through the text feature of its class.
 */
package net.dalvavo.stpa.stamp.notation;

/** A text shape: a signal on an edge, a compartment title or an element in a compartment. */
public interface STAMPLabel extends STAMPShape {

    default void setText(String text) {
        eSet(eClass().getEStructuralFeature("text"), text);
    }
}
