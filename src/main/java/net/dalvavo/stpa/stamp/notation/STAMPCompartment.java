/*
 * Reads a label of the compartment through whichever single-valued feature the caller passes.
 */
package net.dalvavo.stpa.stamp.notation;

import org.eclipse.emf.ecore.EReference;

/** A compartment of a component shape: its title label above the labels it owns (e.g. a process model's). */
public interface STAMPCompartment extends STAMPShape {

    /** The label held by the given feature of this compartment (its title: STAMP_COMPARTMENT__LABEL). */
    default STAMPLabel getLabel(EReference feature) {
        // The cast requires that feature to hold a STAMPLabel or nothing.
        return (STAMPLabel) eGet(feature);
    }
}
