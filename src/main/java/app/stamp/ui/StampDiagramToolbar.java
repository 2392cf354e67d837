/*
 * Toolbar for STAMP component diagrams. Its constructor adds a control-link creation mode and,
 * when the message bundle's compartment-suggest setting is true, a compartment suggestion. Placing
 * a shape creates a new component together with its shape through a command job, and selects that
 * shape once the job finishes. Compartment suggestions are positioned at the edge of their host
 * and offered only for compartmentable shapes.
 */
package app.stamp.ui;

import app.ResourceResolver;

import java.util.Collections;

import javax.swing.ImageIcon;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jview.DiagramToolbar;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.notation.STAMPCompartmentableShape;
import net.dalvavo.stpa.stamp.notation.STAMPComponentShape;
import net.dalvavo.stpa.stamp.notation.STAMPNotationFactory;
import net.dalvavo.stpa.stamp.notation.STAMPShape;
import net.dalvavo.stpa.stamp.provider.STAMPEditPlugin;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 *
 * Stamp tool bar
 *
 */
public class StampDiagramToolbar extends DiagramToolbar {

	/**
	 * Constructor for this toolbar.
	 *
	 * @param diagram a diagram
	 */
	public StampDiagramToolbar(ComponentDiagram diagram) {
		super(diagram);

		addMode(
			"net.dalvavo.stpa.stamp.ui.control.mode.CreateControlLinkMode",
			new ModeIcon(
				(ImageIcon)IconProvider.INSTANCE.scaleIcon(
					STAMPEditPlugin.getPlugin()
									.getImage("full/obj16/Link"),
			                        getIconScale())),
			"diagramview.button.stamp.drop_down_component");

		ResourceResolver resources = MessageBundle.getResolver();
		// Boolean.valueOf is true only for the text true in any letter case, so any other value
		// leaves the suggestion out.
		if (resources != null && Boolean.valueOf(
			resources.getString("stpa.compartment_suggest"))) {
			addSuggestion(new NodeView(
				new ModeIcon(
					(ImageIcon)IconProvider.INSTANCE.scaleIcon(
						STAMPEditPlugin.getPlugin()
										.getImage("full/suggest16/Compartment"),
			                                getIconScale())),
				"net.dalvavo.ui.control.CreateCompartment",
				1));
		}




	}

	public boolean createShapeAt(DiagramView view,
                                    GeomPoint location,
                                    int counter) {
		// The new shape goes into the diagram that contains the editor's current element, using
		// that element's editing domain.
		DiagramElement current =
				getEditor().getDiagramElement();
		Diagram diagram = EcoreUtils.getContainerOfType(Diagram.class, current);
		TransactionalEditingDomain editingDomain = TransactionUtil
                .getEditingDomain(current);

		Point point = DCFactory.eINSTANCE.createPoint(location.getX(),
				location.getY());

		// The shape is created before the command so the completion callback can select that same
		// object.
		STAMPShape shape = createComponentShape();
		// create the shape with a command job and select it afterwards
		CreateShapeCommandWrapper cmd =
				CreateShapeCommandWrapper.create(
						editingDomain,
						new ShapeCreationRequest(
								diagram,
								Collections.emptyList(),
								location,
								current),
						current,
						shape,
						point);
		final CommandJob job = new CommandJob(editingDomain, cmd);
		JobRunner.whenDone(job, true)
			.thenRun(() -> view.selectShape(shape));
		job.schedule();
		// Returns true right after scheduling, whatever the job's outcome.
		return true;
	}

	/**
	 * Create a new component shape
	 *
	 * @return a new component shape
	 */
	private STAMPShape createComponentShape() {
		STAMPComponentShape shape =
			STAMPNotationFactory.eINSTANCE.createSTAMPComponentShape();
		DiagramElementUtil.setModelElement(shape,
			STAMPFactory.eINSTANCE.createComponent());
		return shape;
	}

	@Override
	protected GeomPoint getSuggestionLocation(EdgeView link,
			NodeView createView,
			GeomPoint location) {
		// A compartment suggestion sits at the host's right edge, half the suggestion's height
		// below the host's top. For a host at left 100, width 200 and top 50, a 40 by 20
		// suggestion gives x 260 and y 60.
		if (createView.getMode() != null &&
				createView.getMode()
					.getId()
					.endsWith("CreateCompartment")) {
			BoundedView bounds =
				(BoundedView)link;
			double width = createView.getWidth();
			double height = createView.getHeight();
			double x = bounds.getLeft()
					+ bounds.getWidth()
					- width;
			double y = bounds
					.getTop()
					+ height / 2d;
			return new GeomPoint(x, y);
		} else {
			return super.getSuggestionLocation(link,
					createView,
					location);
		}
	}

	@Override
	protected boolean canSuggest(EdgeView edge) {
		// Suggestions appear only on edges whose model is a compartmentable STAMP shape and that
		// the base toolbar also allows.
		return super.canSuggest(edge) && edge.getModel()
				instanceof STAMPCompartmentableShape;
	}


}
