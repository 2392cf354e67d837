/*
 * Supplies the commands for the component table: appending a new component, moving a row, and the
 * item provider decorator that routes table edit requests back here. Inserts go through the
 * transactional editing domain as one CompoundCommand, so structure creation, component creation,
 * the target flag and diagram shapes execute and undo together. Moves reorder components inside
 * the control structure that owns them.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.TableDecoratorAdapterFactory;

import com.google.common.collect.Iterators;

import java.util.ArrayList;
import java.util.Collections;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.ui.control.CreateStructureElementsCommand;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ComponentCommandFactory extends TableDecoratorAdapterFactory {
	final ComponentExtractingTableView view;
	final TransactionalEditingDomain domain;
	final STPAAnalysis analysis;

	ComponentCommandFactory(ComponentExtractingTableView view,
							AdapterFactory adapterFactory,
							TransactionalEditingDomain domain,
							STPAAnalysis analysis) {
		super(adapterFactory);
		this.view = view;
		this.domain = domain;
		this.analysis = analysis;
	}

	/**
	 * The decorator gets this factory twice: once so it can call back into the command methods,
	 * and once as its adapter factory.
	 */
	protected IItemProviderDecorator createItemProviderDecorator() {
		return new ComponentItemProviderDecorator(this, this);
	}

	/**
	 * The target index comes from the component currently shown at newIndex in the grid, looked up
	 * in its own structure's component list. For example, if grid row 2 shows the component at
	 * position 4 of the structure, the dragged row's component moves to 4. The editingDomain
	 * argument is not used; the domain is looked up from the control structure.
	 */
	protected Command createMoveCommand(EObject object, Tuple row, int newIndex, EditingDomain editingDomain) {
		Tuple tuple = view.grid.getTuples().get(newIndex);
		Component component = (Component) tuple.getValue(0);
		ControlStructure controlStructure = component.getControlStructure();
		// A component with no owning control structure cannot be placed, so the move is refused.
		if (controlStructure == null) {
			return UnexecutableCommand.INSTANCE;
		}
		int toIndex = controlStructure.getComponents().indexOf(component);
		EObject movedObject = row.getValue(0);
		return MoveCommand.create(AdapterFactoryEditingDomain.getEditingDomainFor(controlStructure), controlStructure,
				STAMPPackage.Literals.CONTROL_STRUCTURE__COMPONENTS, movedObject, toIndex);
	}

	/**
	 * Builds up to four steps: create a control structure if the analysis has none, append a new
	 * component to the first structure, mark the component as a target, and create its shapes when
	 * a diagram is linked.
	 */
	protected Command createInsertCommand(Tuple tuple) {
		CompoundCommand command = new CompoundCommand();
		Component component = STAMPFactory.eINSTANCE.createComponent();
		EList<ControlStructure> controlStructures = analysis.getControlStructures();
		ControlStructure controlStructure;
		// A new structure is added at index 0 only as a step of the compound, so it is attached to
		// the analysis when the compound executes, not here.
		if (controlStructures.isEmpty()) {
			controlStructure = STAMPFactory.eINSTANCE.createControlStructure();
			CommandParameter commandParameter = new CommandParameter(analysis,
					STAMPPackage.Literals.STPA_ANALYSIS__CONTROL_STRUCTURES, controlStructure, 0);
			command.append(CreateChildCommand
					.create(domain, analysis, commandParameter, Collections.singleton(analysis)));
		} else {
			controlStructure = controlStructures.get(0);
		}
		EList<Component> components = controlStructure.getComponents();
		// The index is the current count, so the component lands last; for example, 3 existing
		// components give index 3. A null list counts as 0.
		int index = components != null ? components.size() : 0;

		CommandParameter commandParameter = new CommandParameter(controlStructure,
				STAMPPackage.Literals.CONTROL_STRUCTURE__COMPONENTS, component, index);
		command.append(CreateChildCommand
				.create(domain, controlStructure, commandParameter, Collections.singleton(controlStructure)));
		// New rows start with the target flag set to true.
		command.append(createIsTargetCommand(component));

		if (hasDiagram()) {
			// Every component under the structure (nested ones too, so that their shapes stay) and
			// the new one, which is not in the structure until the compound runs.
			EList<Component> shapes = new BasicEList();
			if (components != null) {
				// With resolve set to false, getAllContents walks the whole containment tree
				// without resolving proxies, and only Component instances are kept.
				Iterators.addAll(shapes, Iterators.filter(EcoreUtil.getAllContents(controlStructure, false), Component.class));
			}
			shapes.add(component);
			command.append(new CreateStructureElementsCommand(domain, new ArrayList<>(shapes), controlStructure, createLayoutLocation()));
		}

		return command;
	}

	private Command createIsTargetCommand(Component component) {
		return SetCommand.create(domain, component, STAMPPackage.Literals.COMPONENT__IS_TARGET, true);
	}

	/**
	 * True when the table view is linked to a control structure diagram; without one, insert
	 * creates no shapes.
	 */
	private boolean hasDiagram() {
		return ((ComponentExtractingTable) view.getTableView()).getControlStructureDiagram() != null;
	}

	/**
	 * The point where the layout of the new shapes starts: x 0.0 and y 10.0.
	 */
	private GeomPoint createLayoutLocation() {
		return new GeomPoint(0.0, 10.0);
	}
}
