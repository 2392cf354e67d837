/*
 * Builds an undoable command that turns a selected control-link edge of a STAMP diagram into a new
 * control-loop diagram. prepare gathers the edge's two end shapes, the edges between them, and the
 * link edges and link-end shapes around them, and copies them with an EMF copy. It then appends
 * the model steps: create the HCF analysis or control loop when absent, fill the loop's link and
 * hint word set, attach the new diagram to an owner and point it at the loop. The layout work is
 * appended last as a deferred command, so createCopyCommand builds it only when it runs: paste the
 * copies, recreate each outside component on a link edge as a new shape with a fresh edge and
 * signal labels, shift the copied shapes by the selection offset, then move the whole content so
 * its top-left sits at 100, 100. The selection lists, endpoints and copies live in fields that
 * collectSelection and copySelection fill and the later steps read.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.DiagramLookup;
import app.stamp.ui.LabelLayoutCommand;
import app.stamp.ui.ShapeDefaults;
import app.stamp.ui.EdgeCommands;
import app.stamp.ui.ShapeCreationRequest;
import app.stamp.ui.MoveCommands;
import app.stamp.ui.BoundsCommands;
import app.stamp.ui.PointFactory;
import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.DeferredCommand;
import app.stamp.ui.PasteCommands;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.emf.common.ecore.EqualityUtil;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRectangle;
import net.dalvavo.golf.geom2D.GeomVector;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.Vector;
import net.dalvavo.stpa.stamp.StampModels;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.ControlLink;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFAnalysis;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPControlLoopDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPDiagram;
import net.dalvavo.stpa.stamp.notation.STAMPDiagramElement;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPLabel;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;
import net.dalvavo.ui.control.CreateShapeCommand;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.command.StrictCompoundCommand;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CopyCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ControlLoopCopyCommand extends CompoundCommand {

    private final EditingDomain editingDomain;
    private final EObject containerObject;
    private final DiagramElement sourceElement;

    private final STAMPControlLoopDiagram diagram;

    /**
     * Detached copies of the selected elements, kept in copy-result order and limited to
     * DiagramElement instances; null until copySelection runs or when the copy cannot execute.
     */
    private Collection<?> copiedElements;
    private final List<DiagramElement> selectedElements = new ArrayList<>();
    /**
     * Source and target of the selected edge; any element other than these two counts as outside
     * the loop pair.
     */
    private DiagramElement startElement;
    private DiagramElement endElement;
    /**
     * Link edges from either endpoint to a component that is neither endpoint; these are not
     * copied but rebuilt in createCopyCommand with a new shape for the outside component.
     */
    private final List<Edge> selectedEdges = new ArrayList<>();

    public ControlLoopCopyCommand(EditingDomain editingDomain,
            EObject containerObject, DiagramElement sourceElement,
            STAMPControlLoopDiagram diagram) {
        this.editingDomain = editingDomain;
        this.containerObject = containerObject;
        this.sourceElement = sourceElement;
        this.diagram = diagram;
    }

    @Override
    protected boolean prepare() {
        // Selection and copy come first: with nothing copied, for example when the source element
        // is not a STAMPEdge and the selection stays empty, prepare fails before any model step is
        // appended.
        collectSelection();
        if (!copySelection()) {
            return false;
        }

        STPAAnalysis analysis = StampModels.getAnalysis(editingDomain);
        HCFAnalysis hcfAnalysis = analysis.getHcfAnalysis();
        // A missing HCF analysis is created and added by a command; findControlLoop then finds no
        // loop in it and appends a new one.
        if (hcfAnalysis == null) {
            hcfAnalysis = (HCFAnalysis) STAMPFactory.eINSTANCE.create(STAMPPackage.Literals.HCF_ANALYSIS);
            // The Integer is no feature, so EMF factors the add into setting the analysis's one
            // containment that takes an HCF analysis.
            append(AddCommand.create(editingDomain, analysis,
                    Integer.valueOf(15), hcfAnalysis));
        }

        // Null when the source element's model is not a ControlLink, and then prepare fails.
        ControlLoop loop = findControlLoop(hcfAnalysis);
        if (loop == null) {
            return false;
        }
        // An existing loop is only found through its control link, so a null link here means the
        // loop was just created and it takes the source edge's ControlLink.
        if (loop.getControlLink() == null) {
            if (sourceElement instanceof STAMPEdge) {
                DiagramElementUtil.withModel(sourceElement, ControlLink.class, link ->
                        append(SetCommand.create(editingDomain, loop,
                                STAMPPackage.Literals.CONTROL_LOOP__CONTROL_LINK, link))
                );
            }
        }
        if (loop.getHintWordSet() == null) {
            // The first hint word set is the default; an empty list makes get(0) throw.
            HCFHintWordSet set = analysis.getHintWordSets().get(0);
            append(SetCommand.create(editingDomain, loop,
                    STAMPPackage.Literals.CONTROL_LOOP__HINT_WORD_SET, set));
        }

        // The new diagram goes to the owner of the STAMP diagram holding the source element, or to
        // containerObject when there is none; the null feature lets AddCommand pick the owner's
        // feature that accepts a diagram.
        EObject owner = findOwnerObject();
        append(AddCommand.create(editingDomain, owner == null ? containerObject : owner,
                null, diagram));
        append(SetCommand.create(editingDomain, diagram,
                STAMPNotationPackage.Literals.STAMP_CONTROL_LOOP_DIAGRAM__CONTROL_LOOP, loop));
        // Built only when it executes, after the steps above have run, so the paste and layout
        // work on a diagram already attached and linked to its loop.
        append(new DeferredCommand() {
            @Override
            protected Command createCommand() {
                return createCopyCommand();
            }
        });

        // CompoundCommand.prepare then checks that the appended commands can execute.
        return super.prepare();
    }

    /**
     * Null when sourceElement has no STAMPDiagram among its containers.
     */
    private EObject findOwnerObject() {
        STAMPDiagram sourceDiagram = EcoreUtils.getContainerOfType(
                STAMPDiagram.class, sourceElement);
        return sourceDiagram == null ? null : sourceDiagram.getOwner();
    }

    private Command createCopyCommand() {
        Diagram sourceDiagram = DiagramLookup.getDiagram(sourceElement);

        EdgeGeometry layout = new EdgeGeometry();
        // selectionPosition stays at 0, 0: computeCopyOffset translates a copy of it, and that
        // copy, the location of the top-left selected element, goes into the paste request.
        GeomPoint selectionPosition = new GeomPoint(0, 0);
        ShapeCreationRequest pasteRequest = new ShapeCreationRequest(
                sourceDiagram, selectedElements,
                computeCopyOffset(selectionPosition, selectedElements, layout));

        // A strict compound command checks each later step only after the earlier ones have
        // executed, so steps that refer to shapes and edges created before them can pass their
        // checks.
        CompoundCommand command = new StrictCompoundCommand();
        command.append(PasteCommands.createPaste(
                editingDomain, pasteRequest, diagram, DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS,
                copiedElements, -1));

        // The offset moves the selection's union bounds onto selectionPosition; with union bounds
        // starting at 240, 180 it is -240, -180.
        Bounds bounds = layout.getUnionBounds(selectedElements);
        GeomVector offset = new GeomVector(
                selectionPosition.getX() - bounds.getX(),
                selectionPosition.getY() - bounds.getY());
        for (Edge edge : selectedEdges) {
            // forward is true when the edge starts at the outside component; either way target
            // ends up as the outside component and source as the loop endpoint. For an edge from
            // outside shape C to start S, forward is true, target is C and source is S.
            boolean forward = isNotEndpoint(edge.getSource(), startElement, endElement);
            DiagramElement target = forward ? edge.getSource() : edge.getTarget();
            DiagramElement source = forward ? edge.getTarget() : edge.getSource();
            DiagramElement copiedSource = findCopiedElement(source);
            // An edge whose outside end is not a Shape, or whose endpoint has no copy, gets no
            // counterpart.
            if (!(target instanceof Shape) || copiedSource == null) {
                continue;
            }
            Shape copiedTarget = copyShape(command, (Shape) target, source, edge, forward,
                    offset, layout, diagram);
            Edge copiedEdge = copyEdge(command, edge, copiedTarget, copiedSource, forward, offset, diagram);
            copyLabels(command, edge, copiedEdge);
        }

        // Deferred so the pasted copies exist when the bounds are read; each copied shape gets its
        // original bounds shifted by offset, and the step is an identity command when the copy is
        // missing or already placed there.
        for (DiagramElement target : Iterables.filter(selectedElements, Shape.class)) {
            command.append(new DeferredCommand() {
                @Override
                protected Command createCommand() {
                    Bounds bounds = layout.getBounds(target);
                    Bounds targetBounds = DCFactory.eINSTANCE.createBounds(
                            bounds.getX() + offset.getX(),
                            bounds.getY() + offset.getY(),
                            bounds.getWidth(), bounds.getHeight());
                    DiagramElement copiedTarget = findCopiedElement(target);
                    Bounds currentBounds = layout.getBounds(copiedTarget);
                    if (copiedTarget == null || EqualityUtil.equal(targetBounds, currentBounds)) {
                        return IdentityCommand.INSTANCE;
                    }
                    return BoundsCommands.createSetBounds(editingDomain, null, copiedTarget, targetBounds);
                }
            });
        }

        // Last step: move all owned elements of the new diagram so their union top-left lands at
        // 100, 100; with union bounds starting at -30, 40 the move vector is 130, 60.
        command.append(new DeferredCommand() {
            @Override
            protected Command createCommand() {
                final double xOffset = 100.0;
                final double yOffset = 100.0;
                EdgeGeometry layout = new EdgeGeometry();

                EList elements = diagram.getOwnedElements();

                Bounds currentBounds = layout.getUnionBounds(elements);
                double xDiff = xOffset - currentBounds.getX();
                double yDiff = yOffset - currentBounds.getY();
                Vector moveDiff = NotationFactory.eINSTANCE.createVector(xDiff, yDiff);

                return MoveCommands.createMove(editingDomain, null, diagram, moveDiff, elements);
            }
        });

        return command;
    }

    /**
     * Returns a copy of offset translated by the location of the top-left selected element, chosen
     * pairwise with topLeftOf; an empty selection or a missing location gives the untranslated
     * copy.
     */
    private GeomPoint computeCopyOffset(
            GeomPoint offset, Collection<DiagramElement> selectedElements, EdgeGeometry layout) {
        GeomPoint point = new GeomPoint(offset);

        Iterator<DiagramElement> iter = selectedElements.iterator();
        if (!iter.hasNext()) {
            return point;
        }
        DiagramElement topLeftElement = iter.next();
        while (iter.hasNext()) {
            DiagramElement element = iter.next();
            topLeftElement = DiagramElementUtil.topLeftOf(topLeftElement, element);
        }
        Point topLeftPoint = layout.getLocation(topLeftElement);
        if (topLeftPoint != null) {
            point.translate(PointFactory.toVector(topLeftPoint));
        }

        return point;
    }

    private Shape copyShape(
            CompoundCommand command, Shape sourceShape, DiagramElement source, Edge edge,
            boolean forward, GeomVector selectionOffset, EdgeGeometry layout, DiagramElement owner) {
        // Anchor-based top-left for the new shape, then moved by the same selection offset as the
        // pasted copies.
        GeomPoint offset = computeEdgeAnchorOffset(sourceShape, source, edge, forward, layout);
        offset.translate(selectionOffset);

        // Same class as the outside shape and sharing its model elements; component shapes are
        // flagged as copies.
        Shape targetShape = (Shape) STAMPNotationFactory.eINSTANCE
                .create(sourceShape.eClass());
        if (targetShape instanceof STAMPComponentShape) {
            ((STAMPComponentShape) targetShape).setCopied(true);
        }
        ECollections.setEList(targetShape.getModelElements(), sourceShape.getModelElements());

        CreateShapeCommand createShapeCmd = new CreateShapeCommand();
        createShapeCmd.setParent(owner);
        createShapeCmd.setShape(targetShape);
        createShapeCmd.setPosition(PointFactory.toPoint(offset));

        // Requires a TransactionalEditingDomain; the cast throws for any other domain type.
        command.append(createShapeCmd.toCommand((TransactionalEditingDomain) editingDomain));

        return targetShape;
    }

    private Edge copyEdge(
            CompoundCommand command, Edge edge,
            DiagramElement copiedShape, DiagramElement copiedSource,
            boolean forward, GeomVector selectionOffset, DiagramElement owner) {
        STAMPEdge createdCopiedEdge = STAMPNotationFactory.eINSTANCE.createSTAMPEdge();
        ECollections.setEList(createdCopiedEdge.getModelElements(), edge.getModelElements());
        // Keeps the original direction: when forward the new outside shape is the source,
        // otherwise the target.
        DiagramElement from = forward ? copiedShape : copiedSource;
        DiagramElement to = forward ? copiedSource : copiedShape;

        // Only the anchor at the loop endpoint's end is deep-copied, the source anchor when not
        // forward and the target anchor when forward; the anchor on the new shape's side stays
        // null.
        EObject fromObject = forward ? null : edge.getSourceAnchor();
        if (fromObject != null) {
            fromObject = EcoreUtil.copy(fromObject);
        }
        EObject toObject = forward ? edge.getTargetAnchor() : null;
        if (toObject != null) {
            toObject = EcoreUtil.copy(toObject);
        }
        // a fresh constraint of the same kind, without the original bend points
        LineConstraint line = (LineConstraint) NotationFactory.eINSTANCE
                .create(edge.getLineConstraint().eClass());

        command.append(EdgeCommands.createEdge(
                editingDomain, null, owner, createdCopiedEdge, from, to,
                fromObject, toObject, line));

        return createdCopiedEdge;
    }

    private void copyLabels(
            CompoundCommand command, Edge edge, Edge copiedEdge) {
        // Only labels whose model element is a Signal are copied.
        for (STAMPLabel label : Iterables.filter(
                Iterables.filter(edge.getOwnedElements(), STAMPLabel.class),
                candidate -> isSignal(candidate))) {
            STAMPLabel copiedLabel = (STAMPLabel) STAMPNotationFactory.eINSTANCE
                    .create(label.eClass());
            // Each label copy shares the original's model elements and gets a deep copy of its
            // location constraint, if any.
            ECollections.setEList(copiedLabel.getModelElements(), label.getModelElements());
            if (label.getLocationConstraint() != null) {
                copiedLabel.setLocationConstraint(
                        EcoreUtil.copy(label.getLocationConstraint()));
            }

            // ControlAction labels go through AddControlActionCommand, other signals through
            // AddFeedbackCommand; a LabelLayoutCommand follows each to place the label on the new
            // edge.
            AddSignalCommand cmd = isInstanceOf(label, ControlAction.class)
                    ? new AddControlActionCommand() : new AddFeedbackCommand();
            cmd.setEdge((STAMPEdge) copiedEdge);
            cmd.setShape(copiedLabel);

            command.append(cmd.createCommand((TransactionalEditingDomain) editingDomain));
            command.append(new LabelLayoutCommand(editingDomain, copiedLabel));
        }
    }

    /**
     * Returns the first copy, in copiedElements order, whose model elements include all of
     * source's; a source with no model elements matches the first copy. Null when nothing matches.
     */
    private DiagramElement findCopiedElement(DiagramElement source) {
        for (DiagramElement element : Iterables.filter(
                copiedElements, DiagramElement.class)) {
            if (element.getModelElements().containsAll(source.getModelElements())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Places a new shape beside sourceContainer where the edge meets it: the anchor is the edge's
     * first point when start is true, else its last. An anchor outside the bounds is pushed, on
     * each outside axis, to margin plus half the default shape size past that side; an anchor
     * inside stays put. Half the default size is then subtracted to give a top-left corner.
     */
    private GeomPoint computeEdgeAnchorOffset(
            DiagramElement sourceContainer, DiagramElement source, Edge edge,
            boolean start, EdgeGeometry layout) {
        GeomRectangle bounds = PointFactory.toRectangle(layout.getBounds(sourceContainer));
        List<Point> points = layout.getPoints(edge, null);

        Point anchor;
        if (start) {
            anchor = points.get(0);
        } else {
            anchor = points.get(points.size() - 1);
        }
        Point offset = DCFactory.eINSTANCE.createPoint(anchor);
        double centerX = ShapeDefaults.INSTANCE.getDefaultWidth() / 2;
        double centerY = ShapeDefaults.INSTANCE.getDefaultHeight() / 2;
        final double margin = 75.0;
        double marginX = margin + centerX;
        double marginY = margin + centerY;
        // outcode bits: 1 left, 2 top, 4 right, 8 bottom
        int code = bounds.outcode(offset.getX(), offset.getY());
        // With bounds 100..200 by 100..160, anchor 250, 130 and a default size of 120 by 60: the
        // code is 4, x becomes 200 + 75 + 60 = 335, y stays 130, and the result is 275, 100.
        if (code != 0) {
            if ((code & 1) != 0) {
                offset.setX(bounds.getMinX() - marginX);
            } else if ((code & 4) != 0) {
                offset.setX(bounds.getMaxX() + marginX);
            }
            if ((code & 2) != 0) {
                offset.setY(bounds.getMinY() - marginY);
            } else if ((code & 8) != 0) {
                offset.setY(bounds.getMaxY() + marginY);
            }
        }
        return new GeomPoint(offset.getX() - centerX, offset.getY() - centerY);
    }

    /**
     * Resets all selection state first, so a repeated prepare starts clean; only a STAMPEdge
     * source fills anything.
     */
    private void collectSelection() {
        selectedElements.clear();
        selectedEdges.clear();
        startElement = null;
        endElement = null;

        if (sourceElement instanceof STAMPEdge) {
            STAMPDiagramElement start = (STAMPDiagramElement) ((STAMPEdge) sourceElement).getSource();
            STAMPDiagramElement end = (STAMPDiagramElement) ((STAMPEdge) sourceElement).getTarget();
            startElement = start;
            endElement = end;

            Stream<DiagramElement> startEnd = Stream
                    .concat(Stream.of(start), Stream.of(end));
            // Edges running either way between start and end, leaving out self-loops.
            Stream<DiagramElement> cyclicEdges = Stream
                    .concat(DiagramElementUtil.outgoingEdges(start).filter(
                            edge -> edge.getTarget() == end && edge.getTarget() != edge.getSource()),
                            DiagramElementUtil.incomingEdges(start).filter(
                                    edge -> edge.getSource() == end && edge.getTarget() != edge.getSource()));

            // Link edges at either endpoint whose other end is a link end other than start and
            // end; linkEnds below collects those other ends.
            Stream<DiagramElement> linkEdges = Stream
                    .concat(Stream.concat(DiagramElementUtil.outgoingEdges(start),
                            DiagramElementUtil.outgoingEdges(end))
                            .filter(
                                    edge -> isLink(edge)
                                            && isLinkEndNotEndpoint(edge.getTarget(), end, start)),
                            Stream.concat(DiagramElementUtil.incomingEdges(start),
                                    DiagramElementUtil.incomingEdges(end))
                                    .filter(
                                            edge -> isLink(edge)
                                                    && isLinkEndNotEndpoint(edge.getSource(), end, start))
                    );

            Stream<DiagramElement> linkEnds = Stream.concat(
                    Stream.concat(DiagramElementUtil.outgoingEdges(start), DiagramElementUtil.outgoingEdges(end))
                            .filter(edge -> isLink(edge) && isLinkEndNotEndpoint(edge.getTarget(), end, start))
                            .map(edge -> edge.getTarget()),
                    Stream.concat(DiagramElementUtil.incomingEdges(start), DiagramElementUtil.incomingEdges(end))
                            .filter(edge -> isLink(edge) && isLinkEndNotEndpoint(edge.getSource(), end, start))
                            .map(edge -> edge.getSource())
            );

            // distinct drops elements reached more than once, and sorting by the default order
            // fixes the copy order.
            Stream<DiagramElement> stream = Stream.concat(
                    startEnd,
                    Stream.concat(cyclicEdges,
                            Stream.concat(linkEdges, linkEnds))).distinct()
                    .sorted(Comparators.defaultOrder());
            selectedElements.addAll(stream.collect(Collectors.toList()));
            // Link edges to outside components stay apart from the copied elements, since
            // createCopyCommand rebuilds them.
            selectedEdges.addAll(Stream.concat(
                    Stream.concat(DiagramElementUtil.outgoingEdges(start), DiagramElementUtil.outgoingEdges(end)).filter(
                            edge -> isLink(edge) && isComponentNotEndpoint(edge.getTarget(), end, start)),
                    Stream.concat(DiagramElementUtil.incomingEdges(start), DiagramElementUtil.incomingEdges(end)).filter(
                            edge -> isLink(edge) && isComponentNotEndpoint(edge.getSource(), end, start))
            ).distinct().sorted(Comparators.defaultOrder()).collect(Collectors.toList()));
        }
    }

    private boolean isInstanceOf(DiagramElement element, Class<?> cls) {
        return DiagramElementUtil.isModelElementOf(element, cls);
    }

    private boolean isLink(DiagramElement element) {
        return isInstanceOf(element, Link.class);
    }

    private boolean isLinkEnd(DiagramElement element) {
        return isInstanceOf(element, LinkEnd.class);
    }

    private boolean isSignal(DiagramElement element) {
        return isInstanceOf(element, Signal.class);
    }

    private boolean isComponent(DiagramElement element) {
        return isInstanceOf(element, Component.class);
    }

    private boolean isNotEndpoint(
            DiagramElement element, DiagramElement start, DiagramElement end) {
        return element != start && element != end;
    }

    private boolean isLinkEndNotEndpoint(
            DiagramElement element, DiagramElement start, DiagramElement end) {
        return isLinkEnd(element) && isNotEndpoint(element, start, end);
    }

    private boolean isComponentNotEndpoint(
            DiagramElement element, DiagramElement start, DiagramElement end) {
        return isComponent(element) && isNotEndpoint(element, start, end);
    }

    /**
     * Runs the EMF copy at once to get detached copies; returns false when the selection is empty,
     * the copy cannot execute, or it yields no DiagramElement.
     */
    private boolean copySelection() {
        copiedElements = null;
        if (!selectedElements.isEmpty()) {
            Command command = CopyCommand.create(editingDomain, selectedElements);
            if (command.canExecute()) {
                command.execute();
                copiedElements = ((Collection<?>) command.getResult()).stream()
                        .filter(DiagramElement.class::isInstance).collect(
                                Collectors.toCollection(LinkedHashSet::new));
            }
        }
        return copiedElements != null && !copiedElements.isEmpty();
    }

    /**
     * Null unless sourceElement's model element is a ControlLink; an existing loop is matched by
     * identity of its control link.
     */
    private ControlLoop findControlLoop(HCFAnalysis hcfAnalysis) {
        EObject object = DiagramElementUtil.getModelElement(sourceElement);
        if (object == null || !(object instanceof ControlLink)) {
            return null;
        }
        Optional<ControlLoop> loop = hcfAnalysis.getControlLoops().stream().filter(
                cl -> cl.getControlLink() == object).findFirst();
        if (loop.isPresent()) {
            return loop.get();
        }
        // The new loop is added by a command, so the change is undone with the rest.
        ControlLoop created = STAMPFactory.eINSTANCE.createControlLoop();
        append(AddCommand.create(editingDomain, hcfAnalysis, STAMPPackage.Literals.HCF_ANALYSIS__CONTROL_LOOPS, created));
        return created;
    }
}
