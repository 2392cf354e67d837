/*
 * Builds EMF commands that take diagram elements out of their containers, and commands that delete
 * model elements together with the views showing them. The constructor appends one remove or unset
 * per element. withAttachedEdges widens a selection by the edges that start or end inside it.
 * createDeleteCommand combines ControlActionDiagramFinder with those helpers before handing the
 * whole set to DeleteCommand. The class is itself a CompoundCommand, so its removals execute and
 * undo as one.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Removes diagram elements (shapes, compartments) from their owners, and builds the commands that
 * delete model elements together with the diagram elements that show them.
 */
public class CompartmentCommands extends CompoundCommand {

    /**
     * Removes each given element from the list or reference of the object that contains it; for
     * diagram elements, also the edges of the diagram that start or end at one of them (or at
     * something inside one of them).
     */
    public CompartmentCommands(EditingDomain domain, Collection<?> elements) {
        // Iterates the widened list, so edges attached to removed shapes get their own removal,
        // after the given elements.
        for (Object element : withAttachedEdges(elements)) {
            // Elements that are not EObjects, or have no container, have nothing to be removed
            // from and are skipped.
            if (element instanceof EObject && ((EObject) element).eContainer() != null) {
                EObject object = (EObject) element;
                EStructuralFeature feature = object.eContainingFeature();
                // A many-valued feature loses just this object from its list; a single-valued
                // feature is unset, which clears the whole slot.
                if (feature.isMany()) {
                    append(RemoveCommand.create(domain, object.eContainer(), feature, object));
                } else {
                    append(SetCommand.create(domain, object.eContainer(), feature,
                            SetCommand.UNSET_VALUE));
                }
            }
        }
    }

    private static List<Object> withAttachedEdges(Collection<?> elements) {
        List<Object> result = new ArrayList<>(elements);
        // Holds the given elements and everything contained in them. This way an edge that ends at
        // a label inside a removed shape also counts as attached.
        Set<Object> removed = new HashSet<>(elements);
        for (Object element : elements) {
            if (element instanceof EObject) {
                ((EObject) element).eAllContents().forEachRemaining(removed::add);
            }
        }
        // Only the roots of diagram elements are searched, so a selection of pure model elements
        // adds no edges. The LinkedHashSet searches a root shared by several elements only once.
        Set<EObject> roots = new LinkedHashSet<>();
        for (Object element : elements) {
            if (element instanceof DiagramElement) {
                roots.add(EcoreUtil.getRootContainer((EObject) element));
            }
        }
        for (EObject root : roots) {
            for (Iterator<EObject> it = root.eAllContents(); it.hasNext();) {
                EObject object = it.next();
                // The removed check skips edges that are already selected. Adding each found edge
                // to removed lets an edge met later in the walk, whose source or target is that
                // edge, be taken too. Found edges follow the given elements, in containment order.
                if (object instanceof Edge && !removed.contains(object)
                        && (removed.contains(((Edge) object).getSource()) || removed.contains(((Edge) object).getTarget()))) {
                    result.add(object);
                    removed.add(object);
                }
            }
        }
        return result;
    }

    /** The objects of an element or a collection of elements. */
    private static List<Object> toList(Object elementOrElements) {
        // A collection is copied; null gives an empty list, and any other object gives a
        // one-element list.
        if (elementOrElements instanceof Collection) {
            return new ArrayList<>((Collection<?>) elementOrElements);
        }
        return elementOrElements == null ? Collections.emptyList() : Collections.singletonList(elementOrElements);
    }

    /**
     * Deletes the element (or each element of a collection) with every reference to it, and the
     * diagram elements (shapes, edges, compartments) that show only deleted elements, with the
     * edges that start or end at them.
     */
    public static Command createDeleteCommand(EditingDomain domain, Object elementOrElements) {
        List<Object> elements = toList(elementOrElements);
        // With nothing to delete, IdentityCommand is returned, which executes without changing
        // anything.
        if (elements.isEmpty()) {
            return IdentityCommand.INSTANCE;
        }
        // Insertion order is kept: first the caller's elements, then the views found for them,
        // then the edges.
        Set<Object> deleted = new LinkedHashSet<>(elements);
        for (Object element : elements) {
            if (element instanceof EObject) {
                // Passing a null diagram searches every diagram in the element's resource set.
                for (DiagramElement view : ControlActionDiagramFinder.findShapes((EObject) element, null, DiagramElement.class)) {
                    // A view showing several model elements is taken only when all of them are
                    // being deleted, so a view showing A and B stays when only A is deleted. Views
                    // inside an already deleted object are skipped, since deleting their container
                    // removes them.
                    if (deleted.containsAll(view.getModelElements()) && !isContainedIn(view, deleted)) {
                        deleted.add(view);
                    }
                }
            }
        }
        // Edges left without their shape go too.
        deleted.addAll(withAttachedEdges(new ArrayList<>(deleted)));
        // Objects whose container is deleted too go with it.
        deleted.removeIf(object -> object instanceof EObject && isContainedIn((EObject) object, deleted));
        // Walks the whole container chain, not just the parent, so the removeIf above does not
        // depend on order. With A containing B containing C, all deleted, B and C are dropped (C
        // still finds A), and only A, which has no deleted ancestor, is handed to DeleteCommand.
        return DeleteCommand.create(domain, deleted);
    }

    private static boolean isContainedIn(EObject object, Collection<?> containers) {
        for (EObject container = object.eContainer(); container != null; container = container.eContainer()) {
            if (containers.contains(container)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the diagram element (or each one of a collection), e.g. a compartment, from its
     * owner; the model elements it shows stay.
     */
    public static Command createRemoveCommand(EditingDomain domain, Object elementOrElements) {
        // When no element has a container, the compound stays empty and IdentityCommand is
        // returned instead.
        CompartmentCommands command = new CompartmentCommands(domain, toList(elementOrElements));
        return command.isEmpty() ? IdentityCommand.INSTANCE : command;
    }

    /** Which elements go out of which list of which owner. */
    public static class MoveRequest {
        /**
         * Read only by createMoveCommand; the list is stored as given, not copied.
         */
        private final EObject owner;
        private final EStructuralFeature feature;
        private final List<?> elements;

        public MoveRequest(EObject owner, EStructuralFeature feature, List<?> elements) {
            this.owner = owner;
            this.feature = feature;
            this.elements = elements;
        }
    }

    /**
     * Moves the request's elements out of the owner's list: they leave that list and stay where
     * they are contained.
     */
    public static Command createMoveCommand(EditingDomain domain, MoveRequest request) {
        // One RemoveCommand takes all listed elements out of the owner's feature at once.
        return RemoveCommand.create(domain, request.owner, request.feature, request.elements);
    }
}
