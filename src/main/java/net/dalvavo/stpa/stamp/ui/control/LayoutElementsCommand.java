/*
 * Builds a compound command of shape moves and edge anchors for a list of diagram elements.
 * prepare runs the layout once, appending one command per move or anchor before EMF checks them.
 * Components are stacked vertically and link end shapes attached to them are placed to their left
 * or right. A link end whose partner is outside the list is placed beside that outside shape.
 * Edges get ratio anchors that spread parallel edges between the same two shapes.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.AnchorCommands;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.EdgeGeometry;
import app.stamp.ui.MessageBundle;
import app.ResourceResolver;
import app.ShapeCommands;
import app.stamp.ui.ShapeCreationRequest;

import com.google.common.collect.Iterators;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.Location;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPEdge;
import net.dalvavo.stpa.stamp.notation.STAMPShape;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Lays out component shapes, link end shapes and edges.
 */
public class LayoutElementsCommand extends CompoundCommand {

	/**
	 * Vertical offset of the first component relative to its base point.
	 */
	private static final double MIN_Y_OFFSET = 0;
	/**
	 * Lowest y used by computeNextY when a parent has no other children.
	 */
	private static final double DEFAULT_Y = 10;
	/**
	 * Space between stacked components and below existing children.
	 */
	private static final double VERTICAL_GAP = 50.0d;
	/**
	 * Second argument of every ratio anchor this class creates.
	 */
	private static final double HALF_OFFSET = 0.5;
	/**
	 * Horizontal distance between a component's side and a link end shape.
	 */
	private static final double LINK_END_OFFSET = 150;
	/**
	 * Halved to centre a link end on its point and doubled as the vertical step between link ends
	 * on one side.
	 */
	private static final double LABEL_STEP = 7;
	@SuppressWarnings("unused")
	private static final double LABEL_STEP_X = LABEL_STEP;
	@SuppressWarnings("unused")
	private static final double LABEL_STEP_Y = LABEL_STEP;

	/**
	 * When set, every component is placed at this location's x, with y offset by its stack
	 * position.
	 */
	private Location location;
	private EditingDomain editingDomain;
	private Diagram diagram;
	/**
	 * A copy of the caller's list; it decides which shapes count as laid out and which are left
	 * where they are.
	 */
	private final List<DiagramElement> elements = new ArrayList<>();
	private Point2D lastBounds;

	public LayoutElementsCommand(final EditingDomain editingDomain, final Diagram diagram, final List<DiagramElement> elements) {
		this(editingDomain, diagram, elements, null);
	}

	/**
	 * The location may be null, in which case each component's base point is computed below its
	 * parent's other children.
	 */
	public LayoutElementsCommand(final EditingDomain editingDomain, final Diagram diagram, final List<DiagramElement> elements, final Location location) {
		super();
		this.editingDomain = editingDomain;
		this.diagram = diagram;
		this.elements.addAll(elements);
		this.location = location;
	}



	/**
	 * The commands are appended before super.prepare checks them; if nothing was appended, EMF's
	 * CompoundCommand reports it cannot execute.
	 */
	@Override
	protected boolean prepare() {
		layoutElements(location);
		return super.prepare();
	}

	/**
	 * Each element is handled in list order; link end shapes are found through edges that are
	 * themselves in the list.
	 */
	private void layoutElements(final Location location) {
		EdgeGeometry edgeGeometry = new EdgeGeometry();
		ShapeCreationRequest shapeCreationRequest = new ShapeCreationRequest(null);
		double defaultComponentWidth = getDefaultComponentWidth();
		double defaultComponentHeight = getDefaultComponentHeight();
		double nextY = MIN_Y_OFFSET;

		List<DiagramElement> linkedElements = elements.stream().filter(this::isLinkEndShape).collect(Collectors.toList());
		List<DiagramElement> edges = elements.stream().filter(e -> e instanceof STAMPEdge).collect(Collectors.toList());

		List<Edge> layoutedEdges = new ArrayList<>();

		for (DiagramElement element : elements) {
			if (element instanceof STAMPComponentShape) {
				STAMPShape shape = (STAMPShape) element;
				// Example: with no location and a base point at y 150, the first component goes to
				// y 150 and the second, with height 80, to y 280.
				Point computedPoint = computeShapePoint(location, edgeGeometry, nextY, shape);
				append(ShapeCommands.moveShape(editingDomain, shapeCreationRequest, shape, computedPoint));
				// Uses the default height, not the shape's own, so tall shapes can overlap the
				// next one.
				nextY += defaultComponentHeight + VERTICAL_GAP;
				Bounds componentBounds = DCFactory.eINSTANCE.createBounds(computedPoint.getX(), computedPoint.getY(), defaultComponentWidth, defaultComponentHeight);
				// Link ends on each side of this component stack downwards in steps of 14 (2 ×
				// LABEL_STEP).
				double layoutedLeftY = 0.0;
				double layoutedRightY = 0.0;
				for (DiagramElement linkedElement : linkedElements) {
					STAMPShape linkEndShape = (STAMPShape) linkedElement;
					// Every STAMPEdge in the list must map to a Link, and both shapes to a LinkEnd
					// and a Component; otherwise the casts in these checks throw.
					boolean sourceLinkEndConnected = edges.stream().anyMatch(e -> isLinkEndToComponent((STAMPEdge) e, linkEndShape, shape));
					boolean targetLinkEndConnected = edges.stream().anyMatch(e -> isComponentToLinkEnd((STAMPEdge) e, linkEndShape, shape));
					// A link end that feeds the component goes to its left, one the component
					// feeds goes to its right; if neither holds, it is not moved here.
					if (sourceLinkEndConnected) {
						Point point = leftPoint(componentBounds, layoutedLeftY);
						layoutedLeftY += 2 * LABEL_STEP;
						append(ShapeCommands.moveShape(editingDomain, shapeCreationRequest, linkEndShape, point));
					} else if (targetLinkEndConnected) {
						Point point = rightPoint(componentBounds, layoutedRightY);
						layoutedRightY += 2 * LABEL_STEP;
						append(ShapeCommands.moveShape(editingDomain, shapeCreationRequest, linkEndShape, point));
					}
				}
			} else if (element instanceof STAMPEdge) {
				// Anchors are computed from the edges already laid out, so list order decides
				// which position each parallel edge gets.
				Edge edge = (Edge) element;
				layoutEdge(edge, layoutedEdges);

			} else if (isLinkEndShape(element)) {
				// Here only edges whose other end lies outside the list count, since link ends
				// joined to listed components are placed in the component branch.
				STAMPShape linkEnd = (STAMPShape) element;
				Optional<? extends Edge> outgoingEdge = DiagramElementUtil.outgoingEdges(linkEnd)
				.filter((edge -> !elements.contains(edge.getTarget()))).findFirst();
				Optional<? extends Edge> incomingEdge = DiagramElementUtil.incomingEdges(linkEnd)
				.filter((edge -> !elements.contains(edge.getSource()))).findFirst();
				// An outgoing edge takes precedence over an incoming one.
				if (outgoingEdge.isPresent()) {
					Edge edge = outgoingEdge.get();
					// The link end feeds an outside shape, so it sits to that shape's left, using
					// the shape's current bounds.
					Point point = leftPoint(((STAMPShape) edge.getTarget()).getBounds(), 0.0);
					append(ShapeCommands.moveShape(editingDomain, shapeCreationRequest, linkEnd, point));
				} else if (incomingEdge.isPresent()) {
					Edge edge = incomingEdge.get();
					// An outside shape feeds the link end, so it sits to that shape's right.
					Point point = rightPoint(((STAMPShape) edge.getSource()).getBounds(), 0.0);
					append(ShapeCommands.moveShape(editingDomain, shapeCreationRequest, linkEnd, point));
				}

			}
		}
	}
	/**
	 * offsetY is added to y. With bounds x 100, y 20, height 80 and offsetY 0, the point is
	 * (-53.5, 56.5).
	 */
	private Point leftPoint(Bounds bounds, double offsetY) {
		double x = bounds.getX() - LINK_END_OFFSET - LABEL_STEP / 2;
		double y = bounds.getY() + bounds.getHeight() / 2 - LABEL_STEP / 2 + offsetY;
		return DCFactory.eINSTANCE.createPoint(x, y);
	}
	/**
	 * With bounds x 100, width 180, y 20, height 80 and offsetY 0, the point is (426.5, 56.5).
	 */
	private Point rightPoint(Bounds bounds, double offsetY) {
		double x = bounds.getX() + bounds.getWidth() + LINK_END_OFFSET - LABEL_STEP / 2;
		double y = bounds.getY() + bounds.getHeight() / 2 - LABEL_STEP / 2 + offsetY;
		return DCFactory.eINSTANCE.createPoint(x, y);
	}

	/**
	 * True only when the edge's link runs from this link end to this component; identity
	 * comparison is used.
	 */
	private boolean isLinkEndToComponent(STAMPEdge edge, STAMPShape linkEnd, STAMPShape component) {
		Link link = (Link) DiagramElementUtil.getModelElement(edge);
		LinkEnd linkEndElement = (LinkEnd) DiagramElementUtil.getModelElement(linkEnd);
		Component componentElement = (Component) DiagramElementUtil.getModelElement(component);
		return link.getSource() == linkEndElement && link.getTarget() == componentElement;
	}

	/**
	 * The reverse direction of isLinkEndToComponent: component to link end.
	 */
	private boolean isComponentToLinkEnd(STAMPEdge edge, STAMPShape linkEnd, STAMPShape component) {
		Link link = (Link) DiagramElementUtil.getModelElement(edge);
		LinkEnd linkEndElement = (LinkEnd) DiagramElementUtil.getModelElement(linkEnd);
		Component componentElement = (Component) DiagramElementUtil.getModelElement(component);
		return link.getSource() == componentElement && link.getTarget() == linkEndElement;
	}

	/**
	 * A link end shape is any STAMPShape whose model element is a LinkEnd.
	 */
	private boolean isLinkEndShape(DiagramElement e) {
		return e instanceof STAMPShape && DiagramElementUtil.getModelElement(e) instanceof LinkEnd;
	}

	/**
	 * nextY is the running stack offset; it is added to either the given location's y or the
	 * computed base point's y.
	 */
	private Point computeShapePoint(final Location location, EdgeGeometry edgeGeometry, double nextY,
	        final STAMPShape shape) {
		Point computedPoint;
		if (location == null) {
			Point geometryPoint = computeDefaultPoint(edgeGeometry, shape);
			computedPoint = DCFactory.eINSTANCE.createPoint(geometryPoint.getX(), geometryPoint.getY() + nextY);
		} else {
			computedPoint = DCFactory.eINSTANCE.createPoint(location.getX(), location.getY() + nextY);
		}
		return computedPoint;
	}

	/**
	 * Places the shape below the existing children of its parent shape,
	 * or of the diagram when the parent is not a shape.
	 */
	private Point computeDefaultPoint(EdgeGeometry edgeGeometry, final STAMPShape shape) {
		// A parent that is not a STAMPShape, such as the diagram itself, makes the diagram the
		// area searched.
		DiagramElement parent = shape.getOwningElement();
		DiagramElement rootParent;
		if (parent instanceof STAMPShape) {
			rootParent = parent;
		} else {
			rootParent = diagram;
		}
		double nextY = computeNextY(rootParent, edgeGeometry);
		// x is always 0 here; only y depends on existing content.
		return DCFactory.eINSTANCE.createPoint(0d, nextY);
	}

	/**
	 * Edges with a missing end are skipped and not counted for later parallel edges.
	 */
	private void layoutEdge(Edge edge, List<Edge> layoutedEdges) {
		DiagramElement from = edge.getSource();
		DiagramElement to = edge.getTarget();

		if (from == null || to == null) {
			return;
		}
		// Counts earlier laid-out edges between the same two shapes in either direction, plus this
		// one, giving its position among them.
		int layoutedEdgesBetweenThis = 1;
		for (Edge e : layoutedEdges) {
			if (from == e.getSource() && to == e.getTarget() || from == e.getTarget() && to == e.getSource()) {
				layoutedEdgesBetweenThis++;
			}
		}

		// Example: with two edges between A and B, the first gets 1/3 × 1 ≈ 0.33 and the second
		// 1/3 × 2 ≈ 0.67. The total counts all such edges on the shapes, not only listed ones.
		double ratio = 1.0 / (findEdgesBetween(from, to).size() + 1) * (layoutedEdgesBetweenThis);

		RatioAnchor source = NotationFactory.eINSTANCE.createRatioAnchor(ratio, HALF_OFFSET);
		RatioAnchor target = NotationFactory.eINSTANCE.createRatioAnchor(ratio, HALF_OFFSET);
		append(AnchorCommands.create(editingDomain, null, edge, AnchorCommands.ANCHOR_1, source));
		append(AnchorCommands.create(editingDomain, null, edge, AnchorCommands.ANCHOR_2, target));

		layoutedEdges.add(edge);
	}

	/**
	 * Collects every edge between the two shapes in either direction, including edges not being
	 * laid out.
	 */
	private List<Edge> findEdgesBetween(DiagramElement from, DiagramElement to) {
		List<Edge> allEdges = new ArrayList<>();
		Iterators.addAll(allEdges,
		        Iterators.filter(DiagramElementUtil.outgoingEdges(from).iterator(), t -> t.getTarget() == to));
		Iterators.addAll(allEdges,
		        Iterators.filter(DiagramElementUtil.incomingEdges(from).iterator(), t -> t.getSource() == to));
		return allEdges;
	}

	/**
	 * Returns the lowest bottom among the root's other children, measured after translating by the
	 * root's location, plus VERTICAL_GAP. Example: a child at y 20 with height 80 inside a root at
	 * y 0 gives 100, returned as 150.
	 */
	private double computeNextY(DiagramElement root, EdgeGeometry edgeGeometry) {
		double maxY = lastBounds == null ? DEFAULT_Y : lastBounds.getY();
		// Elements being laid out are left out, so a parent holding only them yields DEFAULT_Y
		// (10), and their own old bounds do not push them down.
		List<DiagramElement> children = root.getOwnedElements().stream().filter(e -> !elements.contains(e))
		        .collect(Collectors.toList());
		if (children.isEmpty()) {
			return maxY;
		}
		Point rootPoint = edgeGeometry.getLocation(root);
		for (DiagramElement childElement : children) {
			Bounds bounds = edgeGeometry.getBounds(childElement);
			bounds = EdgeGeometry.translate(bounds, rootPoint);
			maxY = Math.max(maxY, bounds.getY() + bounds.getHeight());
		}
		if (lastBounds != null) {
			// Make sure we will use it in computation in the next invocation of this method.
			lastBounds
			        .setLocation(lastBounds.getX(), maxY + VERTICAL_GAP);
		}
		return maxY + VERTICAL_GAP;
	}

	/**
	 * Falls back to 80 only when no resolver exists; a missing or non-numeric value makes
	 * parseDouble throw.
	 */
	private double getDefaultComponentHeight() {
		ResourceResolver resourceResolver = MessageBundle.getResolver();
		double defaultHeight;
		if (resourceResolver != null) {
			String heightText = resourceResolver.getString("default_size.component.default_height");
			defaultHeight = Double.parseDouble(heightText);
		} else {
			defaultHeight = 80;
		}
		return defaultHeight;
	}

	/**
	 * Same rule as the height: 180 only without a resolver.
	 */
	private double getDefaultComponentWidth() {
		ResourceResolver resourceResolver = MessageBundle.getResolver();
		double defaultWidth;
		if (resourceResolver != null) {
			String widthText = resourceResolver.getString("default_size.component.default_width");
			defaultWidth = Double.parseDouble(widthText);
		} else {
			defaultWidth = 180;
		}
		return defaultWidth;
	}
}
