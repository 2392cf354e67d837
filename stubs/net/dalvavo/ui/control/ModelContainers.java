/*
 * Part of the stand-in for the host's create commands (ui control): when a new shape or edge shows
 * a new model element that no model object contains yet, the host puts the element into the model
 * near the diagram elements it is drawn on.
 */
package net.dalvavo.ui.control;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import net.dalvavo.dd.di.DiagramElement;

/** Finds where a new model element goes. */
public final class ModelContainers {

    private ModelContainers() {
    }

    /**
     * The command adding the uncontained element to the first model object that can contain it:
     * the model elements of the given diagram elements (in order) and their containers, nearest
     * first (containments of any EObject do not count). Null when the element is already contained or nothing can contain it.
     */
    public static Command createAddCommand(TransactionalEditingDomain domain, EObject element,
            DiagramElement... near) {
        if (element == null || element.eContainer() != null) {
            return null;
        }
        for (DiagramElement diagramElement : near) {
            for (DiagramElement current = diagramElement; current != null; current = current.getOwningElement()) {
                for (EObject model : current.getModelElements()) {
                    for (EObject candidate = model; candidate != null; candidate = candidate.eContainer()) {
                        if (candidate == element) {
                            continue;
                        }
                        for (EReference reference : candidate.eClass().getEAllContainments()) {
                            if (reference.isMany() && reference.isChangeable()
                                    && reference.getEReferenceType() != EcorePackage.Literals.EOBJECT
                                    && reference.getEReferenceType().isSuperTypeOf(element.eClass())) {
                                return AddCommand.create(domain, candidate, reference, element);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
