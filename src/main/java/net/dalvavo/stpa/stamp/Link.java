/*
 * Reads a link's two ends and its list of carried signals by feature name; the ends are cast to
 * linkable elements and are null when unset.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A link from one linkable element to another, carrying signals. */
public interface Link extends Element {

    default LinkableElement getSource() {
        return (LinkableElement) eGet(eClass().getEStructuralFeature("source"));
    }

    default LinkableElement getTarget() {
        return (LinkableElement) eGet(eClass().getEStructuralFeature("target"));
    }

    @SuppressWarnings("unchecked")
    default EList<Signal> getSignals() {
        return (EList<Signal>) eGet(eClass().getEStructuralFeature("signals"));
    }
}
