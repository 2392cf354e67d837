/*
 * Base for tabs that list a link's signals in a table with a name column, with add and delete
 * buttons below it. initPanel builds the table from the subclass's property provider and the tab's
 * input, puts it in a scroll pane that is kept across rebuilds, and places the buttons. Each
 * button turns its action into an EMF command, scheduled as a CommandJob on the target's
 * transactional editing domain. changeState unbinds and drops the table so that the next initPanel
 * can rebuild it.
 */
package app.stamp.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.PropertyProvider;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class ConfigurableTableTab extends PropertyTab {
	private static final long serialVersionUID = 6699546200925915390L;

	private JTable table;
	private JScrollPane scrollPane;

	@Override
	protected void initPanel() {
		super.initPanel();
		if (formPanel == null) {
			return;
		}
		table = createTable();
		// The scroll pane is made once and reused, so each rebuild only swaps the table in its
		// viewport.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
		}
		scrollPane.setViewportView(table);

		JButton addButton = createAddButton();
		JButton deleteButton = createDeleteButton();

		JPanel buttonPane = new JPanel(new GridLayout(1, 0));
		buttonPane.add(addButton);
		buttonPane.add(deleteButton);

		add(scrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);
	}



	private JButton createDeleteButton() {
		JButton deleteButton = new JButton(
				UiMessages.projectview_delete_button_label);
		deleteButton.addActionListener(createDeleteListener());
		return deleteButton;
	}

	protected JButton createAddButton() {
		JButton addButton = new JButton(
				UiMessages.projectview_add_button_label);
		addButton.addActionListener(createAddListener());
		return addButton;
	}


	private JTable createTable() {
		EditingDomain editingDomain = AdapterFactoryEditingDomain
				.getEditingDomainFor(getElement());
		AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(editingDomain);
		PropertyProvider propertyProvider =
			createPropertyProvider(editingDomain, adapterFactory);
		// Binds the tab's input through the subclass's property provider and adds one text column
		// for the name feature, headed with the precondition table's label.
		table = TableBinder.create(editingDomain)
				.withAdapterFactory(adapterFactory).withContentProvider(propertyProvider)
				.withInput(getInput())
				.withColumn(CellEditors.textColumn(
						UiMessages.precondition_table_name_label,
						STAMPPackage.Literals.NAMED_ELEMENT__NAME.getName()))
				.build();

		// Single selection keeps the delete listener's one-row lookup unambiguous.
		table.setDragEnabled(false);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		return table;
	}

	protected abstract PropertyProvider createPropertyProvider(EditingDomain editingDomain,
			AdapterFactory adapterFactory);

	protected abstract Signal createNewSignal();


	private ActionListener createAddListener() {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TransactionalEditingDomain editingDomain = TransactionUtil
				.getEditingDomain(target);

				// The subclass chooses the signal kind. The signal is added as a child of the
				// target under the link's signals feature, with the target as the affected object.
				Signal signal = createNewSignal();

				org.eclipse.emf.common.command.Command command = CreateChildCommand
						.create(editingDomain,
								target, new CommandParameter(target,
										STAMPPackage.Literals.LINK__SIGNALS, signal),
										Collections.singleton(target));
				// The command is handed to a CommandJob on the target's editing domain and
				// scheduled, not executed inline.
				new CommandJob(editingDomain, command).schedule();
			}
		};
	}

	private ActionListener createDeleteListener() {
		return new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				// With no row selected, getSelectedRow gives -1 and the click does nothing.
				if (selectedRow >= 0) {
					// An open cell editor is stopped first, so its pending edit is applied before
					// the delete command is built.
					if (table.isEditing()) {
						table.getCellEditor().stopCellEditing();
					}

					Object delElement =
						((ElementTableModel) table.getModel()).getElementAt(selectedRow);
					TransactionalEditingDomain editingDomain = TransactionUtil
							.getEditingDomain(target);
					Command command =
						CompartmentCommands.createDeleteCommand(editingDomain, delElement);
					new CommandJob(editingDomain, command).schedule();
				}
			}
		};
	}

	/**
	 *
	 * Cleanup table
	 */
	@Override
	public void changeState(boolean isDispose) {
		super.changeState(isDispose);
		// When the element shown changes and when the tab is disposed, the table is unbound and
		// dropped from the scroll pane's viewport. The next initPanel builds a fresh one.
		if (table != null) {
			TableBinder.unbind(table);
			scrollPane.getViewport().remove(table);
			table = null;
		}
	}

	/**
	 * Returns the component unchanged; subclasses can override it to wrap the component.
	 */
	protected Component wrapComponent(Component component) {
		return component;
	}

}
