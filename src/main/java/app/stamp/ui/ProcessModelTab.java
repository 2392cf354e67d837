/*
 * Lets the user create and edit a STAMP component's process model. Without a model the tab shows
 * only a create button. With one it shows a bound tree of the model, its variables and their
 * values, an edit button, and a right-click menu whose items depend on the clicked node. The tab
 * itself listens to the button and to every menu item, and actionPerformed turns the chosen action
 * into an EMF create-child or delete command run as a CommandJob. selectionChanged rebuilds the
 * layout only when the model's presence no longer matches what is shown.
 */
package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.emf.edit.provider.swing.TreeBinder;
import net.dalvavo.emf.edit.provider.swing.TreeEditSupport;
import net.dalvavo.jomt.jcontrol.HyperlinkInfoCommand;
import net.dalvavo.jomt.jview.ModelTree;
import net.dalvavo.jomt.jview.swing.TreeScrollSupport;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ProcessModel;
import net.dalvavo.stpa.stamp.ProcessValue;
import net.dalvavo.stpa.stamp.ProcessVariable;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 *
 * Tab for STAMP components to create and edit the Process Model
 *
 *
 */
public class ProcessModelTab extends AbstractSectionTab
										implements ActionListener {


	private static final long serialVersionUID = 6143077688312421486L;

	/**
	 * Holds the current layout; selectionChanged inspects it to tell whether the create-button
	 * layout is showing.
	 */
	private JPanel panel;
	private JButton createButton = new JButton(
		UiMessages.stamp_process_model_tab_create_process_model_label);

	private JTree tree;
	/**
	 * The menu items are made once and shared by every popup, so actionPerformed can identify them
	 * by reference.
	 */
	private final JMenuItem deleteModelItem;
	private final JMenuItem addVariableItem;
	private final JMenuItem deleteVariableItem;
	private final JMenuItem addValueItem;
	private final JMenuItem deleteValueItem;

	/**
	 * Constructor
	 */
	public ProcessModelTab() {
		createButton.addActionListener(this);

		deleteModelItem = new JMenuItem(
			UiMessages.stamp_process_model_tab_delete_process_model_label);
		deleteModelItem.addActionListener(this);

		addVariableItem = new JMenuItem(
			UiMessages.stamp_process_model_tab_add_variable_label);
		addVariableItem.addActionListener(this);

		deleteVariableItem = new JMenuItem(
			UiMessages.stamp_process_model_tab_delete_variable_label);
		deleteVariableItem.addActionListener(this);

		addValueItem = new JMenuItem(
			UiMessages.stamp_process_model_tab_add_value_label);
		addValueItem.addActionListener(this);

		deleteValueItem = new JMenuItem(
			UiMessages.stamp_process_model_tab_delete_value_label);
		deleteValueItem.addActionListener(this);
	}

	@Override
	public void selectionChanged(Object element) {
		super.selectionChanged(element);
		// Selections that are not components return before any rebuild or updateUI.
		if (!(element instanceof Component)) {
			return;
		}
		Component target = (Component)element;

		// If the create button is in the panel, the no-model layout is showing. The panel is
		// rebuilt only when that layout is now wrong: for example, a model was just created, or
		// the shown model was removed.
		if (Arrays.asList(
				panel.getComponents()).contains(createButton)) {
			if (target.getProcessModel() != null) {
				// initialize the ui changed depending on
				// whether we have a process model or not
				initPanel();
			}
		} else {
			if (target.getProcessModel() == null) {
				// initialize the ui changed depending on
				// whether we have a process model or not
				initPanel();
			}
		}


		updateUI();
	}

	@Override
	protected void initPanel() {
		super.initPanel();

		// Everything is cleared before rebuilding, so repeated calls do not stack panels.
		removeAll();
		// The tree of the layout built before lets go of its model and scroll support.
		TreeScrollSupport.uninstall(tree);
		TreeBinder.unbind(tree);
		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// There are three layouts: empty for non-components, the create button when the process
		// model feature is unset, and the tree otherwise.
		if (!(target instanceof Component)) {
			// do not show ui
		} else if (!hasProcessModel(target)) {
	        panel.add(createButton, BorderLayout.NORTH);
		} else {
			JButton editButton = new JButton(
				UiMessages.stamp_process_model_tab_edit_hyperlink_label);
			editButton.addActionListener(
				new java.awt.event.ActionListener() {

					public void actionPerformed(java.awt.event.ActionEvent event) {
						HyperlinkInfoCommand cmd =
								new HyperlinkInfoCommand() {

							@Override
							protected EObject getTargetObject() {
								// A selected tree node that is a model object becomes the
								// hyperlink target. Otherwise the first row is selected and the
								// component's process model is used.
								TreePath treePath = tree.getSelectionPath();
								if (treePath != null) {
									Object object = treePath.getLastPathComponent();
									if (object instanceof EObject) {
										tree.setSelectionPath(treePath);
										return (EObject)object;
									}
								}

								// select the default element
								tree.setSelectionRow(0);
								return ((Component)ProcessModelTab.this.target).getProcessModel();
							}
						};
				cmd.execute();
			}
			});
	        panel.add(editButton, BorderLayout.SOUTH);
		    ProcessModel model = ((Component)target).getProcessModel();

			TransactionalEditingDomain editingDomain =
				TransactionUtil.getEditingDomain(model);

			// A new tree is created on each rebuild; the previous one was unbound above.
			tree = new ModelTree();
			DecoratingAdapterFactory adapterFactory =
				new DecoratingAdapterFactory(

					AdapterFactories.getAdapterFactory(editingDomain)
				);

			// Hides EAnnotation children, reached through the annotations feature, from the tree.
			adapterFactory.addDecorator(ContentFilters.excluding(EcorePackage.Literals.EMODEL_ELEMENT__EANNOTATIONS,
	                   Collections.singleton(
	                           EcorePackage.Literals.EANNOTATION)).createContentDecorator());
			TreeLabelProvider labelProvider = new TreeLabelProvider(
                    new DefaultRenderContext(adapterFactory, LabelConstants.DEFAULT),
                    new TreeCellStyle());

			// The tree is bound with its root expanded. remove() and the next initPanel undo this
			// binding.
			TreeBinder.forDomain(editingDomain)
						.adapterFactory(adapterFactory)
						.labelProvider(labelProvider)
						.editSupport(new TreeEditSupport(editingDomain))
						.input(model)
						.expandRoot(true)
						.bind(tree);
			tree.setAutoscrolls(true);
			new TreeScrollSupport(tree);

			tree.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only right clicks open a menu.
					if (!SwingUtilities.isRightMouseButton(e)) {
						return;
					}
					// The closest path is selected before the menu opens, so actionPerformed reads
					// the clicked node from the tree selection.
					TreePath path = tree.getClosestPathForLocation(
							e.getX(), e.getY());
					tree.setSelectionPath(path);
					Object select = path.getLastPathComponent();

					JPopupMenu menu = new JPopupMenu();
					// A model offers add variable and delete model. A variable offers add variable
					// (as a sibling), delete variable and add value. A value offers add value (as
					// a sibling) and delete value. Other nodes get no menu.
					if (select instanceof ProcessModel) {
						menu.add(addVariableItem);
						menu.add(deleteModelItem);
					} else if (select instanceof ProcessVariable) {
						menu.add(addVariableItem);
						menu.add(deleteVariableItem);
						menu.add(addValueItem);
					} else if (select instanceof ProcessValue) {
						menu.add(addValueItem);
						menu.add(deleteValueItem);
					} else {
						return;
					}
					menu.show(e.getComponent(), e.getX(), e.getY());
					e.consume();
				}
			});

			final JScrollPane scrollPane = new JScrollPane(tree);
			panel.add(scrollPane, BorderLayout.CENTER);
		}


		panel.updateUI();

		add(panel);
	}

	/**
	 * Left empty because initPanel builds the whole layout itself after the base form setup.
	 */
	@Override
	void buildContent() {
		// do nothing, initPanel override
	}

	@Override
	public void remove() {
		// Releases the tree's scroll support and binding before the base removal.
		TreeScrollSupport.uninstall(tree);
		TreeBinder.unbind(tree);
		super.remove();
	}

	/**
	 *
	 * Whether the object has a process model set
	 *
	 * @param object
	 * @return
	 */
	private boolean hasProcessModel(EObject object) {
		// Uses eIsSet, so a component whose process model is unset shows the create button.
		return object.eIsSet(STAMPPackage.Literals.COMPONENT__PROCESS_MODEL);
	}

	public String getTabName() {
		return UiMessages.projectview_process_model_tab_title;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		ProcessModel processModel = null;

		Command command = null;
		final TransactionalEditingDomain editingDomain = TransactionUtil
				.getEditingDomain(target);

		// The create button adds a new process model under the component's process model feature.
		// Every other source is a menu item that acts on the selected tree node.
		if (event.getSource() == createButton) {
			// create button
			processModel = STAMPFactory.eINSTANCE.createProcessModel();
			command = CreateChildCommand.create(editingDomain,
							target, new CommandParameter(target,
											STAMPPackage.Literals.COMPONENT__PROCESS_MODEL,
											processModel),
							Collections.singleton(target));
		} else {
			Object element = tree.getSelectionPath()
				.getLastPathComponent();

			if (event.getSource() == addVariableItem) {
				ProcessVariable variable = STAMPFactory.eINSTANCE.createProcessVariable();
				EObject parent = null;
				// A new variable goes into the selected model, or into the model that contains the
				// selected variable, so it becomes a sibling.
				if (element instanceof ProcessModel) {
					parent = (EObject)element;
				} else if (element instanceof ProcessVariable) {
					parent = ((ProcessVariable)element).eContainer();
				} else {
					return;
				}

				command = CreateChildCommand.create(editingDomain,
						parent,
						new CommandParameter(parent,
								STAMPPackage.Literals.PROCESS_MODEL__VARIABLES,
								variable),
						Collections.singleton(parent));
			} else if (event.getSource() == addValueItem) {
				ProcessValue value = STAMPFactory.eINSTANCE.createProcessValue();
				EObject parent = null;
				// A new value goes into the selected variable, or into the variable that contains
				// the selected value.
				if (element instanceof ProcessVariable) {
					parent = (EObject)element;
				} else if (element instanceof ProcessValue) {
					parent = ((ProcessValue)element).eContainer();
				} else {
					return;
				}
				command = CreateChildCommand.create(editingDomain,
						parent,
						new CommandParameter(parent,
								STAMPPackage.Literals.PROCESS_VARIABLE__PROCESS_VALUES,
								value),
						Collections.singleton(parent));
			} else if (event.getSource() == deleteModelItem) {
				// All three delete items build the same delete command for the selected element.
				command = CompartmentCommands.createDeleteCommand(editingDomain, element);
			} else if (event.getSource() == deleteVariableItem) {
				command = CompartmentCommands.createDeleteCommand(editingDomain, element);
			} else if (event.getSource() == deleteValueItem) {
				command = CompartmentCommands.createDeleteCommand(editingDomain, element);
			} else {
				return;
			}

		}

		final CommandJob job = new CommandJob(editingDomain, command);

		// The job is registered with JobRunner.whenDone before it is scheduled.
		JobRunner.whenDone(job, true);
		job.schedule();
	}
}
