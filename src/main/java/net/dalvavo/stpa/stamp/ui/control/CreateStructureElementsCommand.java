/*
 * Builds diagram notation for a control structure's elements in one compound command. It makes
 * shapes for link ends, then shapes for visible components, then edges for links, and ends with a
 * layout step. The constructor picks the first Diagram found for the control structure, and
 * prepare refuses to run without one. Each step is appended and executed at once, so later steps
 * can find shapes made earlier through ControlActionDiagramFinder. Every new shape and edge goes
 * into createdElements, and that list is handed to LayoutElementsCommand at the end.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.ControlActionDiagramFinder;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.EdgeCommandFactory;
import app.stamp.ui.EdgeGeometry;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RightAngleLine;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.LinkableElement;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.ui.control.CreateShapeCommand;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.AbstractTreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CreateStructureElementsCommand extends CompoundCommand {

    TransactionalEditingDomain editingDomain;

    /**
     * Target diagram; null when the finder found none for the control structure, which makes
     * prepare return false.
     */
    Diagram diagram;

    /**
     * Candidates for new shapes; only Component and LinkEnd entries are acted on, other
     * LinkableElement kinds are ignored.
     */
    List<LinkableElement> elements;

    /**
     * All links of the control structure, not only those touching the given elements; each is
     * considered for an edge.
     */
    List<Link> links;

    /**
     * Optional layout anchor; when null, LayoutElementsCommand receives a null location.
     */
    Point2D location;

    /**
     * Each shape and edge made during execute, in creation order; the final layout step works on
     * this list.
     */
    private final List<DiagramElement> createdElements = new ArrayList<>();

    public CreateStructureElementsCommand(TransactionalEditingDomain editingDomain, ControlStructure controlStructure) {
        // Collects every LinkableElement in the control structure's containment tree; the false
        // argument tells getAllContents not to resolve proxies.
        this(editingDomain, Lists.newArrayList(Iterators.filter(EcoreUtil.getAllContents(controlStructure, false), LinkableElement.class)), controlStructure);
    }

    public CreateStructureElementsCommand(TransactionalEditingDomain editingDomain, List<LinkableElement> elements, ControlStructure controlStructure) {
        this(editingDomain, elements, controlStructure, null);
    }

    public CreateStructureElementsCommand(TransactionalEditingDomain editingDomain, List<LinkableElement> elements, ControlStructure controlStructure, Point2D location) {
        this.editingDomain = editingDomain;
        // The finder is called with a null second argument and only its first Diagram result is
        // kept; with no result, diagram stays null.
        this.diagram = ControlActionDiagramFinder.findShapes(controlStructure, null, Diagram.class).stream().findFirst().orElse(null);
        this.elements = elements;
        this.links = controlStructure.getLinks();
        this.location = location;
    }

    @Override
    protected boolean prepare() {
        // EMF calls prepare from canExecute, so without a diagram the whole command reports that
        // it cannot execute.
        return diagram != null;
    }

    @Override
    public void execute() {
        EdgeGeometry geometry = new EdgeGeometry();
        // Order matters: createEdges runs after both shape steps because it looks up existing
        // shapes for each link's source and target and skips a link when either is missing.
        createLinkEndShapes(geometry);
        removeUnlinkedShapes();
        createComponentShapes(geometry);
        createEdges();
        // Layout covers only createdElements; a non-null Point2D is turned into a notation
        // Location with the same x and y.
        appendAndExecute(new LayoutElementsCommand(editingDomain, diagram, createdElements, location == null ? null : NotationFactory.eINSTANCE.createLocation(location.getX(), location.getY())));
    }

    /**
     * Collects the shapes of effectively visible components in elements, then passes every other
     * component shape in the diagram to CompartmentCommands. For example, a component whose
     * isTarget is false keeps no shape, so its existing shape is passed on.
     */
    private void removeUnlinkedShapes() {
        Set<DiagramElement> shapesForModels = new HashSet<>();
        for (LinkableElement element : elements) {
            if (element instanceof Component) {
                Component component = (Component) element;
                if (isEffectivelyVisible(component)) {
                    shapesForModels.addAll(ControlActionDiagramFinder.findShapes(component, diagram, STAMPShape.class));
                }
            }
        }
        // The tree iterator excludes the diagram itself (the false flag) and descends only into
        // STAMPShape children whose model element is a Component, so component shapes nested under
        // any other kind of element are never reached.
        List<DiagramElement> unlinkedShapes = Lists.<DiagramElement>newArrayList(
                new AbstractTreeIterator<DiagramElement>(diagram, false) {
                    private static final long serialVersionUID = 1L;
                    @Override
                    public Iterator<DiagramElement> getChildren(Object object) {
                        return Iterators.<DiagramElement>filter(
                                ((DiagramElement) object).getOwnedElements().iterator(),
                                child -> {return child instanceof STAMPShape && DiagramElementUtil.getModelElement(child) instanceof Component;}
                        );
                    }
                });
        // What remains are component shapes whose component is missing from elements or is not
        // effectively visible.
        unlinkedShapes.removeAll(shapesForModels);
        // Nothing is appended when every reached component shape is still wanted.
        if (!unlinkedShapes.isEmpty()) {
            appendAndExecute(new CompartmentCommands(editingDomain, unlinkedShapes));
        }
        
    }

    /**
     * Shapes each effectively visible Component in elements that has none yet. Elements from the
     * first constructor come in containment-tree order, and each create command executes at once.
     * So a parent component's new shape already exists when its children look it up.
     */
    private void createComponentShapes(EdgeGeometry geometry) {
        for (LinkableElement element : elements) {
            if (element instanceof Component) {
                Component component = (Component) element;
                if (!isEffectivelyVisible(component) || hasShape(component, STAMPShape.class)) {
                    continue;
                }
                
                final CreateShapeCommand command = new CreateShapeCommand();
                // Parent is the first STAMPShape of the component's container in this diagram,
                // otherwise the diagram itself.
                command.setParent(ControlActionDiagramFinder.findShapes(component.eContainer(), diagram, STAMPShape.class).stream().map(dshape -> (Shape) dshape).findFirst().orElse(diagram));
                
                final STAMPShape shape = STAMPNotationFactory.eINSTANCE.createSTAMPComponentShape();
                shape.getModelElements().add(component);
                command.setShape(shape);
                
                // Created at 0,0; the final layout step moves it.
                command.setPosition(DCFactory.eINSTANCE.createPoint(0, 0));
                
                appendAndExecute(command.toCommand(editingDomain));
                createdElements.add(shape);
            }
        }
    }

    /**
     * Shapes every LinkEnd in elements that lacks one, without any visibility check. This runs
     * before createComponentShapes, so an owner whose shape is only made later in the same execute
     * is not found, and the link end is parented to the diagram.
     */
    private void createLinkEndShapes(EdgeGeometry geometry) {
        for (LinkableElement element : elements) {
            if (element instanceof LinkEnd) {
                LinkEnd linkEnd = (LinkEnd) element;
                if (hasShape(linkEnd, STAMPShape.class)) {
                    continue;
                }
                
                final CreateShapeCommand command = new CreateShapeCommand();
                command.setParent(ControlActionDiagramFinder.findShapes(linkEnd.getOwner(), diagram, STAMPShape.class).stream().map(dshape -> (Shape) dshape).findFirst().orElse(diagram));
                
                final STAMPShape shape = STAMPNotationFactory.eINSTANCE.createSTAMPShape();
                shape.getModelElements().add(linkEnd);
                command.setShape(shape);
                
                command.setPosition(DCFactory.eINSTANCE.createPoint(0, 0));
                
                appendAndExecute(command.toCommand(editingDomain));
                createdElements.add(shape);
            }
        }
    }

    /**
     * Creates one right-angle edge per link whose source and target both already have a STAMPShape
     * and which has no STAMPEdge yet. Links with a missing end are skipped without notice.
     */
    private void createEdges() {
        for (Link link : links) {
            STAMPShape start = ControlActionDiagramFinder.findShapes(link.getSource(), diagram, STAMPShape.class).stream().findFirst().orElse(null);
            STAMPShape end = ControlActionDiagramFinder.findShapes(link.getTarget(), diagram, STAMPShape.class).stream().findFirst().orElse(null);
            if (end == null || start == null || hasShape(link, STAMPEdge.class)) {
                continue;
            }
            STAMPEdge edge = STAMPNotationFactory.eINSTANCE.createSTAMPEdge();
            edge.getModelElements().add(link);
            final RightAngleLine line = NotationFactory.eINSTANCE.createRightAngleLine();
            appendAndExecute(EdgeCommandFactory.createEdgeCommand(editingDomain, edge, start, end, line));
            createdElements.add(edge);
        }
    }

    /**
     * True when the finder returns at least one element of the given notation class for the model
     * within this diagram.
     */
    private <T extends DiagramElement> boolean hasShape(EObject model, Class<T> clazz) {
        return !ControlActionDiagramFinder.findShapes(model, diagram, clazz).isEmpty();
    }
    
    /**
     * Visible only if the component's isTarget is true and every Component above it in the
     * containment chain is visible too. Recursion stops at the first container that is not a
     * Component. Example: a target child inside a non-target parent gives false.
     */
    private boolean isEffectivelyVisible(Component component) {
        final boolean hasVisibleParent;
        if (component.eContainer() instanceof Component) {
            hasVisibleParent = isEffectivelyVisible((Component) component.eContainer());
        } else {
            hasVisibleParent = true;
        }
        
        return component.isTarget() && hasVisibleParent;
    }

}
