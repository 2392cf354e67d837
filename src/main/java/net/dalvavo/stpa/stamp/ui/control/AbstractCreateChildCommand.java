package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.CommandJob;
import app.stamp.ui.CompartmentRefreshCommand;
import app.stamp.ui.DiagramElementUtil;
import app.stamp.ui.JobRunner;

import java.util.Collections;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.stpa.stamp.notation.STAMPCompartment;
import net.dalvavo.stpa.stamp.notation.STAMPNotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.ECrossReferenceAdapter;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Base command that creates a new child for a diagram element. The
 * element being created, the feature it is added to and the container
 * are supplied by subclasses.
 */
abstract class AbstractCreateChildCommand extends BaseCommand {

	/**
	 * Indicates at which position the new child will be created. This
	 * is interpreted by {@link CreateChildCommand}. A value of {@code -1}
	 * means ({@link CommandParameter#NO_INDEX}).
	 */
	private int index = CommandParameter.NO_INDEX;

	/**
	 * The diagram element to which the new element is attached.
	 */
	private DiagramElement targetElement;
	/**
	 * Kept from execute until postExecute, so the diagram element that shows this object can be
	 * found and selected.
	 */
	private EObject createdObject;

	@Override
	public void setIndex(String index) {
		// Non-numeric text throws NumberFormatException from Integer.valueOf.
		this.index = Integer.valueOf(index);
	}

	public void setTargetElement(DiagramElement targetElement) {
		this.targetElement = targetElement;
	}

	@Override
	public void execute() {
		// Without an explicit target, the first selected element that resolveElement accepts is
		// used. When none is accepted, nothing is created.
		if (targetElement == null) {
			targetElement = findSelectedElement();
			if (targetElement == null) {
				return;
			}
		}

		EObject eTargetElement = DiagramElementUtil.getModelElement(targetElement);
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(eTargetElement);

		// This call also sets createdObject, which postExecute depends on.
		Command command = createChildCommand(domain, eTargetElement, index);
		// A compartment shows the new child only once its labels are brought in step.
		if (getContainerElement(targetElement) instanceof STAMPCompartment compartment) {
			command = command.chain(new CompartmentRefreshCommand(domain, compartment));
		}

		CommandJob job = new CommandJob(domain, command);
		// postExecute is chained to the job's completion, so the created element is looked up only
		// after the child has been added.
		JobRunner.whenDone(job, true).thenRun(this::postExecute);
		job.schedule();
	}

	private DiagramElement findSelectedElement() {
		DiagramView diagramView = AppContext.instance.getActiveDiagramView();
		if (diagramView == null) {
			return null;
		}

		DiagramElement[] selectedElements = diagramView.getSelectedElements();
		if (selectedElements == null) {
			return null;
		}

		for (DiagramElement element : selectedElements) {
			DiagramElement resolvedElement = resolveElement(element);
			if (resolvedElement != null) {
				return resolvedElement;
			}
		}

		return null;
	}

	private Command createChildCommand(TransactionalEditingDomain domain, EObject selectedObject, int newIndex) {
		createdObject = newChildObject();

		CommandParameter param = new CommandParameter(selectedObject, getChildFeature(), createdObject, newIndex);
		return CreateChildCommand.create(domain, selectedObject, param, Collections.singleton(selectedObject));
	}

	/**
	 * Each guard ends quietly. Without an app context, active diagram, editor or matching element,
	 * the current selection stays unchanged.
	 */
	private void postExecute() {
		if (AppContext.instance == null) {
			return;
		}

		DiagramView diagramView = AppContext.instance.getActiveDiagramView();
		if (diagramView == null) {
			return;
		}
		if (diagramView.getEditor() == null) {
			return;
		}

		DiagramElement newElement = findCreatedElement(createdObject);
		if (newElement == null) {
			return;
		}

		diagramView.selectShape(newElement);
	}

	private DiagramElement findCreatedElement(EObject eCreatedObject) {
		// Without a cross-reference adapter, the diagram elements pointing at the new object
		// cannot be found, so nothing is selected.
		ECrossReferenceAdapter adapter = ECrossReferenceAdapter.getCrossReferenceAdapter(eCreatedObject);
		if (adapter == null) {
			return null;
		}

		// Several diagram elements may refer to the new model object. Only one owned by the
		// container of the target counts.
		final DiagramElement container = getContainerElement(targetElement);

		return adapter.getNonNavigableInverseReferences(eCreatedObject).stream()
				// Keep only the references from diagram elements to their model element
				.filter(s -> isTargetFeature(s))
				.map(s -> ((DiagramElement) s.getEObject()))
				// Now check the actual child
				.filter(e -> container.getOwnedElements().contains(e))
				.findFirst()
				.orElse(null);
	}

	private boolean isTargetFeature(EStructuralFeature.Setting s) {
		return s.getEStructuralFeature() == DIPackage.Literals.DIAGRAM_ELEMENT__MODEL_ELEMENTS;
	}

	/**
	 * Resolves the target element from a selected element. Returning null
	 * makes the next selected element be tried.
	 */
	abstract DiagramElement resolveElement(DiagramElement origin);

	/**
	 * Creates an empty element of the type that is eventually created. The
	 * element is later added automatically.
	 */
	abstract EObject newChildObject();

	/**
	 * Retrieves the feature used of adding the new element to the
	 * resolved parent.
	 */
	abstract EReference getChildFeature();

	/**
	 * Retrieve the diagram element from the resolved element. The element is
	 * then used to find out if it contains the recently created element.
	 */
	abstract DiagramElement getContainerElement(DiagramElement parent);

}
