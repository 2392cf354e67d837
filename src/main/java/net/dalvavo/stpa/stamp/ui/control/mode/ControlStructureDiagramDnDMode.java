/*
 * Handles drops of dragged Components onto a control structure or control loop diagram. handleDrop
 * first finds the control structure. For each dragged component not yet shown, it queues a
 * component shape and shapes for the link ends connected to it. It then queues edges for links
 * whose ends both have shapes, plus a layout step, all in one CompoundCommand that a CommandJob
 * schedules. Nothing executes while the command is built, so shape lookups search both the
 * createdElements list and the diagram. acceptsDrop also admits views that model a ControlAction
 * or Feedback.
 */
package net.dalvavo.stpa.stamp.ui.control.mode;

import app.stamp.ui.AppContext;
import app.stamp.ui.ClassifierFinder;
import app.stamp.ui.ControlActionDiagramFinder;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.EdgeCommandFactory;
import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.PointFactory;
import app.stamp.ui.CommandJob;
import app.stamp.ui.EdgeView;
import app.stamp.ui.DiagramSelections;
import app.stamp.ui.ProjectHolder;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.common.ecore.EcoreOrdering;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRectangle;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DragContext;
import net.dalvavo.notation.Location;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Feedback;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.LinkableElement;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.stpa.stamp.ui.control.LayoutElementsCommand;
import net.dalvavo.ui.control.CreateShapeCommand;
import net.dalvavo.ui.control.mode.DiagramDnDMode;

import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class ControlStructureDiagramDnDMode extends DiagramDnDMode {

    @Override
    protected void handleDrop(DropTargetDropEvent dropEvent) {
        final ModelSession session = ProjectHolder.instance.getCurrentProject().session;
        if (session == null) {
            return;
        }
        final TransactionalEditingDomain domain = session.getDomain();
        
        // A drop made while a transaction is already open is ignored, not queued.
        if (session.isInTransaction()) {
            return;
        }
        // The world-space drop point is used both to choose each component's parent shape and as
        // the layout anchor.
        final GeomPoint loc = toWorldPoint(dropEvent);
        final Location location = NotationFactory.eINSTANCE.createLocation(loc.getX(), loc.getY());
        
        final Diagram diagram = getDiagram();
        ControlStructure controlStructure = findControlStructure(diagram);
        if (controlStructure == null) {
            return;
        }
        
        final CompoundCommand ccmd = new CompoundCommand();
        final List<DiagramElement> createdElements = new ArrayList<>();
        final List<Component> components = Lists.newArrayList(DiagramSelections.filterByType(DragContext.getDraggedObjects(), Component.class));
        // Components that already have a component shape in this diagram are removed, so dropping
        // the same component again adds nothing for it.
        components.removeIf(component -> !ControlActionDiagramFinder.findShapes(component, diagram, STAMPComponentShape.class).isEmpty());
        final EList<Link> links = controlStructure.getLinks();
        // Shapes are queued per component; edges are added after the loop so that links between
        // two dropped components find both ends through createdElements.
        for (Component component : components) {
            addComponentShape(component, diagram, createdElements, loc, ccmd);
            addLinkEndShapesForComponent(domain, links, component, diagram, createdElements, ccmd);
        }
        
        addLinkEdges(domain, links, createdElements, diagram, ccmd);
        addLayoutCommand(domain, createdElements, location, diagram, ccmd);
        
        // CompoundCommand.canExecute needs every queued command to be executable; otherwise the
        // whole drop is discarded.
        if (!ccmd.canExecute()) {
            return;
        }
        
        // Execution happens later in the job, not inside this handler.
        final CommandJob job = new CommandJob(domain, ccmd);
        job.schedule();
    }
    
    /**
     * For a control structure diagram, returns the owning ControlStructure. For a control loop
     * diagram, returns the first control structure of the analysis reached through the loop's
     * parent element. Returns null for any other diagram or when the analysis has no control
     * structure.
     */
    private ControlStructure findControlStructure(Diagram diagram) {
        final ControlStructure controlStructure;
        if (diagram instanceof STAMPControlStructureDiagram) {
            controlStructure = (ControlStructure) DiagramElementUtil.findOwnerOfType(diagram, ControlStructure.class);
        } else if (diagram instanceof STAMPControlLoopDiagram) {
            final STPAAnalysis analysis = ((STAMPControlLoopDiagram) diagram).getControlLoop().getParentElement().getAnalysis();
            if (!analysis.getControlStructures().isEmpty()) {
                controlStructure = analysis.getControlStructures().get(0);
            } else {
                controlStructure = null;
            }
        } else {
            controlStructure = null;
        }
        return controlStructure;
    }

    /**
     * Chooses the parent from the unlocked component shapes of the component's container, sorted
     * by EcoreOrdering. With two or more, it takes the first whose bounds contain the drop point,
     * else the one whose centre is nearest. With exactly one it takes that shape, and with none
     * the diagram. Example: centres at (0,0) and (10,0), drop at (7,0) outside both; squared
     * distances 49 and 9, so the second wins.
     */
    private void addComponentShape(Component component, Diagram diagram, List<DiagramElement> createdElements, GeomPoint loc, CompoundCommand ccmd) {
        Shape parentShape = null;
        List<STAMPComponentShape> componentShapes = ControlActionDiagramFinder.findShapes(component.eContainer(), diagram, STAMPComponentShape.class);
        componentShapes.sort(EcoreOrdering.comparator());
        Iterable<STAMPComponentShape> unlockedComponentShapes = Iterables.filter(componentShapes, ControlStructureDiagramDnDMode::isNotLocked);
        if (Iterables.size(unlockedComponentShapes) > 1) {
            final EdgeGeometry geometry = new EdgeGeometry();
            STAMPComponentShape nearestCandidate = null;
            // The initial 0.0 is never compared, because the first candidate is taken while
            // nearestCandidate is null.
            double shortestDistanceSq = 0.0;
            for (final STAMPComponentShape parentComponentShape : unlockedComponentShapes) {
                final GeomRectangle parentBounds = PointFactory.toRectangle(geometry.getBounds(parentComponentShape));
                if (parentBounds.contains(loc)) {
                    parentShape = parentComponentShape;
                    break;
                }
                // Squared distance avoids a square root and keeps the same ordering as true
                // distance.
                final double distanceSq = Point2D.distanceSq(parentBounds.getCenterX(), parentBounds.getCenterY(), loc.getX(), loc.getY()) ;
                // keep the shape whose center is closest to the drop location
                if (nearestCandidate == null || distanceSq < shortestDistanceSq) {
                    nearestCandidate = parentComponentShape;
                    shortestDistanceSq = distanceSq;
                }
            }
            if (parentShape == null) {
                parentShape = nearestCandidate;
            }
        } else {
            // getFirst returns the diagram as default when no unlocked candidate exists.
            parentShape = Iterables.getFirst(unlockedComponentShapes, diagram);
        }
        
        final STAMPShape componentShape = STAMPNotationFactory.eINSTANCE.createSTAMPComponentShape();
        DiagramElementUtil.setModelElement(componentShape, component);
        
        componentShape.getModelElements().add(component);
        // Location 0,0 is only the initial value; the layout command appended at the end of
        // handleDrop positions the shape.
        componentShape.setLocationConstraint(NotationFactory.eINSTANCE.createLocation(0, 0));
        
        createdElements.add(componentShape);
        
        // Inserted at index 0 of the parent's owned elements, using the editing domain found for
        // the parent shape.
        ccmd.append(CreateChildCommand.create(TransactionUtil.getEditingDomain(parentShape), parentShape,
                new CommandParameter(parentShape, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS, componentShape, 0), Collections.singleton(parentShape)));
    }
    
    /**
     * Queues a plain STAMPShape for each LinkEnd that is the source of a link into the component
     * or the target of a link out of it. Every such shape is parented to the diagram itself.
     * Because hasShapeFor checks queued and existing shapes, a link end reached twice is shaped
     * once.
     */
    private void addLinkEndShapesForComponent(TransactionalEditingDomain domain, EList<Link> links, Component component, Diagram diagram, List<DiagramElement> createdElements, CompoundCommand ccmd) {
        // Link ends whose links lead into the component
        final List<Link> inputLinks = links.stream()
                .filter(link -> link.getTarget() == component && link.getSource() instanceof LinkEnd)
                .collect(Collectors.toList());
        for (final Link link : inputLinks) {
            LinkEnd input = (LinkEnd) link.getSource();
            if (hasShapeFor(diagram, createdElements, input)) {
                continue;
            }
            final STAMPShape inputPortShape = STAMPNotationFactory.eINSTANCE.createSTAMPShape();
            inputPortShape.getModelElements().add(input);
            
            ccmd.append(createShapeCommand(diagram, inputPortShape).toCommand(domain));
            createdElements.add(inputPortShape);
        }
        
        final List<Link> outputLinks = links.stream()
                .filter(link -> link.getSource() == component && link.getTarget() instanceof LinkEnd)
                .collect(Collectors.toList());
        for (final Link link : outputLinks) {
            LinkEnd output = (LinkEnd) link.getTarget();
            if (hasShapeFor(diagram, createdElements, output)) {
                continue;
            }
            final STAMPShape outputPort = STAMPNotationFactory.eINSTANCE.createSTAMPShape();
            outputPort.getModelElements().add(output);
            
            ccmd.append(createShapeCommand(diagram, outputPort).toCommand(domain));
            createdElements.add(outputPort);
        }
    }

    /**
     * Only the diagram's direct owned elements are searched, so a link end shape nested inside
     * another shape is not detected here.
     */
    private boolean hasShapeFor(Diagram diagram, List<DiagramElement> createdElements, LinkEnd linkEnd) {
        final boolean shapeWasCreated = createdElements.stream().anyMatch(el -> DiagramElementUtil.getModelElement(el) == linkEnd);
        final boolean hasShapeAlready = diagram.getOwnedElements().stream().anyMatch(el -> DiagramElementUtil.getModelElement(el) == linkEnd);
        return shapeWasCreated || hasShapeAlready;
    }

    /**
     * Parent and a 0,0 position are set; layout places the shape later.
     */
    private CreateShapeCommand createShapeCommand(DiagramElement parent, STAMPShape shape) {
        final CreateShapeCommand createShapeCommand = new CreateShapeCommand();
        createShapeCommand.setParent(parent);
        createShapeCommand.setShape(shape);
        createShapeCommand.setPosition(DCFactory.eINSTANCE.createPoint(0, 0));
        return createShapeCommand;
    }
    
    /**
     * Receives the same createdElements list, which is complete because handleDrop calls this
     * after addLinkEdges.
     */
    private void addLayoutCommand(TransactionalEditingDomain domain, List<DiagramElement> createdElements, Location location, Diagram diagram, CompoundCommand ccmd) {
        final LayoutElementsCommand layoutCommand = new LayoutElementsCommand(domain, diagram, createdElements, location);
        ccmd.append(new CommandWrapper(layoutCommand));
    }
    
    /**
     * For each link, looks up the start and end shapes among queued and existing elements. An edge
     * is queued only when both exist and the diagram has no STAMPEdge for the link yet.
     */
    private void addLinkEdges(TransactionalEditingDomain domain, EList<Link> links, List<DiagramElement> createdElements, Diagram diagram, CompoundCommand ccmd) {
        for (final Link link : links) {
            final STAMPShape start = findShapeFor(link.getSource(), createdElements, diagram);
            final STAMPShape end = findShapeFor(link.getTarget(), createdElements, diagram);
            if (end != null && start != null && ControlActionDiagramFinder.findShapes(link, diagram, STAMPEdge.class).stream().findFirst().equals(Optional.empty())) {
                STAMPEdge edge = STAMPNotationFactory.eINSTANCE.createSTAMPEdge();
                edge.getModelElements().add(link);
                // The line class comes from the preferences' default line class and falls back to
                // RightAngleLine.
                EObject line = EcoreUtil.create(ClassifierFinder.findOrDefault(AppContext.instance.getPreferences().getDefaultLineClass(), NotationPackage.Literals.RIGHT_ANGLE_LINE));
                ccmd.append(EdgeCommandFactory.createEdgeCommandInDiagram(domain, null, diagram, edge, start, end, line));
                // Recorded so the layout step includes the new edge.
                createdElements.add(edge);
            }
        }
    }

    /**
     * A queued shape takes precedence over one already in the diagram; a queued match that is not
     * a STAMPShape falls through to the diagram lookup.
     */
    private STAMPShape findShapeFor(LinkableElement object, List<DiagramElement> createdElements, Diagram diagram) {
        final Optional<DiagramElement> createdElement = createdElements.stream().filter(el -> DiagramElementUtil.getModelElement(el) == object).findFirst();
        if (createdElement.isPresent()) {
            DiagramElement element = createdElement.get();
            if (element instanceof STAMPShape) {
                return (STAMPShape) element;
            }
        }
        return ControlActionDiagramFinder.findShapes(object, diagram, STAMPShape.class).stream().findFirst().orElse(null);
    }

    /**
     * A null view never accepts. A view whose diagram element models a ControlAction or Feedback
     * accepts, and any other view defers to the superclass.
     */
    @Override
    protected boolean acceptsDrop(EdgeView view) {
        if (view == null) {
            return false;
        }
        DiagramElement diagramElement = getDiagramElement(view);
        if (diagramElement != null) {
            EObject modelElement = DiagramElementUtil.getModelElement(diagramElement);
            if (modelElement instanceof ControlAction || modelElement instanceof Feedback) {
                return true;
            }
        }
        return super.acceptsDrop(view);
    }
    
    /**
     * Predicate for the Guava filter in addComponentShape.
     */
    private static boolean isNotLocked(STAMPComponentShape shape) {
        return !shape.isLocked();
    }
}
