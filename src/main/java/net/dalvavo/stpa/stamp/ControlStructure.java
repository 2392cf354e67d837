/*
 * Gives a control structure typed, live access to its components and links, each read by feature
 * name from the EMF object, so edits to a list change the model.
 */
package net.dalvavo.stpa.stamp;

import org.eclipse.emf.common.util.EList;

/** A control structure: components, the links between them and the link ends outside it. */
public interface ControlStructure extends Element {

    @SuppressWarnings("unchecked")
    default EList<Component> getComponents() {
        return (EList<Component>) eGet(eClass().getEStructuralFeature("components"));
    }

    @SuppressWarnings("unchecked")
    default EList<Link> getLinks() {
        return (EList<Link>) eGet(eClass().getEStructuralFeature("links"));
    }
}
