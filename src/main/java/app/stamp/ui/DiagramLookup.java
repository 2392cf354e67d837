/*
 * Wraps EcoreUtils.getContainerOfType to find the Diagram above an element; it follows EMF
 * containers, not owning elements.
 */
package app.stamp.ui;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreUtils;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the diagram of a diagram element.
 */
public final class DiagramLookup {

    private DiagramLookup() {
    }

    /** The diagram that holds the element (the element itself when it is one), or null. */
    public static Diagram getDiagram(EObject element) {
        return EcoreUtils.getContainerOfType(Diagram.class, element);
    }
}
