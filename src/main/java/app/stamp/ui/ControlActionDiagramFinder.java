/*
 * Collects the diagram elements of a wanted Java type whose model elements include a given object.
 * It walks either one diagram or the object's whole resource set, with proxy resolution on.
 * CompartmentCommands uses it to find the views to delete along with a model element.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/** Finds the diagram elements that show a model element. */
public final class ControlActionDiagramFinder {

    private ControlActionDiagramFinder() {
    }

    /**
     * The diagram elements of the given type that show the model element, in model order: those
     * of the given diagram (itself included), or, for a null diagram, of every diagram in the
     * model element's resource set.
     */
    public static <T> List<T> findShapes(EObject model, Diagram diagram, Class<T> type) {
        List<T> result = new ArrayList<>();
        // A null model gives an empty list without walking anything.
        if (model == null) {
            return result;
        }
        Iterator<?> contents;
        if (diagram != null) {
            // Wrapping the diagram in a collection makes the iterator yield the diagram itself as
            // well as its contents.
            contents = EcoreUtil.getAllContents(Collections.singleton(diagram), true);
        } else {
            Resource resource = model.eResource();
            // Without a resource, only the contents of the model's root container are searched.
            if (resource == null) {
                contents = EcoreUtil.getAllContents(EcoreUtil.getRootContainer(model), true);
            } else if (resource.getResourceSet() != null) {
                contents = EcoreUtil.getAllContents(resource.getResourceSet(), true);
            } else {
                contents = EcoreUtil.getAllContents(resource, true);
            }
        }
        while (contents.hasNext()) {
            Object object = contents.next();
            // Both checks are needed: the type may be any class, and only DiagramElements have
            // model elements to test.
            if (type.isInstance(object) && object instanceof DiagramElement
                    && ((DiagramElement) object).getModelElements().contains(model)) {
                result.add(type.cast(object));
            }
        }
        return result;
    }
}
