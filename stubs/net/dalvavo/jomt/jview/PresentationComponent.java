/*
 * Stand-in for the host's presentation component (jview): the Swing component that presents one
 * notation object (a shape, a compartment) on the canvas; commands started from it read the
 * notation object as their event's source.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JComponent;

import org.eclipse.emf.common.notify.Notifier;

/** A component presenting a notation object. */
public class PresentationComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    private final transient Notifier model;

    public PresentationComponent(Notifier model) {
        this.model = model;
    }

    /** The presentation this component draws (the component itself). */
    public PresentationComponent getPresentation() {
        return this;
    }

    /** The notation object presented. */
    public Notifier getModel() {
        return model;
    }
}
