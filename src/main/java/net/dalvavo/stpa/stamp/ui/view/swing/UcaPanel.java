/*
 * Edits the items of one UCA analysis result, meaning the unsafe control actions and notes
 * recorded for one control action and guide word, in a nested table with add, delete and move
 * buttons. configureCellEditor is called for a cell of the outer grid table. It records the
 * analysis, guide word, control action and any existing result, then binds the nested table to
 * that result. actionPerformed builds EMF commands against the analysis's transactional editing
 * domain and runs them as a CommandJob, restoring the row selection once the job is done. onCommit
 * and onCancel end editing, unbind the table and clear the result, so the next cell is configured
 * afresh.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import common.AbstractProperty;
import app.stamp.ui.BaseTablePanel;
import app.stamp.ui.AdapterFactories;
import app.stamp.ui.CellEditors;
import app.stamp.ui.CommandJob;
import common.CommandWrapper;
import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.IconProvider;
import app.stamp.ui.ItemModel;
import common.ItemProperty;
import app.ExtendedTable;
import app.stamp.ui.JobRunner;
import app.stamp.ui.ProviderRegistry;
import common.PropertySource;
import app.TableUtils;
import app.stamp.ui.PropertyTableBase;
import common.UcaResultCommands;
import app.stamp.ui.UiMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.edit.provider.swing.DomainItemProvider;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.ItemProvider;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.jomt.jview.TableStyles;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.Note;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.SafetyConstraint;
import net.dalvavo.stpa.stamp.UCAAnalysis;
import net.dalvavo.stpa.stamp.UCAAnalysisResult;
import net.dalvavo.stpa.stamp.UCAGuideWord;
import net.dalvavo.stpa.stamp.UnsafeControlAction;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EObjectEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class UcaPanel extends BaseTablePanel implements ActionListener {

	private static final long serialVersionUID = -7596620116731878186L;

	/**
	 * Used scaled for the panel's preferred size, but unscaled when column widths are derived in
	 * configureCellEditor.
	 */
	private static final int PANEL_WIDTH = 650; // pixel
	private static final int PANEL_HEIGHT = 200; // pixel

	private JTable ucaTable;

	private JButton addUcaButton;
	private JButton addNonUcaButton;
	private JButton deleteButton;
	private JButton moveUpButton;
	private JButton moveDownButton;

	/**
	 * Context of the cell being edited, set by configureCellEditor and read by every command
	 * builder. ucaResult stays null until the cell has a result or one is created by an add
	 * command.
	 */
	private UCAAnalysis ucaAnalysis;
	private UCAAnalysisResult ucaResult;
	private UCAGuideWord guideWord;
	private ControlAction controlAction;

	public UcaPanel(final ItemModel model) {
		super(model);
		setPreferredSize(new Dimension(IconProvider.scale(PANEL_WIDTH), IconProvider.scale(PANEL_HEIGHT)));
	}

	/**
	 * One ratio per column in binding order: check, id, text, violating constraint. They sum to
	 * 1.0, so the columns share PANEL_WIDTH.
	 */
	protected float[] columnWidthRatios() {
		return new float[] { 0.08f, 0.15f, 0.49f, 0.28f };
	}

	/**
	 * Derives the editing context from the grid cell, then rebinds ucaTable to the result's items.
	 * It must run before any button action, because actionPerformed takes its editing domain from
	 * ucaAnalysis.
	 */
	protected void configureCellEditor(final Object value, final JTable table, final int row, final int column) {
		PropertyTableBase tableModel = (PropertyTableBase) table.getModel();
		Tuple tuple = tableModel.getTuple(row);
		Tuple rowTuple = tuple.getGrid().getTuples().get(row);
		Tuple columnTuple = tuple.getGrid().getThird().get(column);
		// Row tuples hold the control action at index 0 and the analysis at index 3; column tuples
		// hold the guide word at index 0.
		ucaAnalysis = (UCAAnalysis) rowTuple.getValue(3);
		guideWord = (UCAGuideWord) columnTuple.getValue(0);
		controlAction = (ControlAction) rowTuple.getValue(0);
		// ucaResult is only set when the cell holds a result's list; otherwise it keeps its
		// current value, which after onCommit or onCancel is null, and the add commands then
		// create a result.
		if (value instanceof EObjectEList) {
			EObject eObject = ((EObjectEList<?>) value).getEObject();
			if (eObject instanceof UCAAnalysisResult) {
				ucaResult = (UCAAnalysisResult) eObject;
			}
		}
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(ucaAnalysis);
		AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);
		ItemProvider ucaItemProvider = createUcaItemProvider(domain, adapterFactory);
		// Binds four columns: check, id, a text column showing whichever of "description" or
		// "body" the row has, and violating safety constraints. The input is ucaResult, which is
		// null for a cell without a result.
		TableBinder.create(domain).withAdapterFactory(adapterFactory)
				.withColumn(CellEditors.checkColumn(UiMessages.uca_dialog_panel_is_uca_check_header, UcaCheckProperty.UCA_CHECK_KEY))
				.withColumn(CellEditors.textColumn(UiMessages.uca_dialog_panel_uca_id_header, "id").setWeight(2))
				.withColumn(new CellEditors.ColumnRenderer() {
					protected ItemProperty findTextProperty(PropertySource item) {
						for (ItemProperty p : item.getProperties()) {
							Object id = p.getId();
							if ("description".equals(id) || "body".equals(id)) {
								return p;
							}
						}
						return null;
					}
				}.withHeader(UiMessages.uca_dialog_panel_text_header).setMultiline(true).setWeight(2))
				.withColumn(new ViolatingScColumn("violatingSafetyConstraint").withHeader(UiMessages.uca_dialog_panel_violating_sc_header).setMultiline(true).setWeight(2))
				.withContentProvider(ucaItemProvider)
				.showDefaultColumns(false).withInput(ucaResult).bindTo(ucaTable);

		// Copies the outer table's font so the nested table matches it.
		ucaTable.setFont(table.getFont());
		ucaTable.getTableHeader().setFont(table.getFont());
		Enumeration<TableColumn> columns = ucaTable.getColumnModel().getColumns();
		// Extra ratios are skipped if the table has fewer columns. For example, the text column
		// gets (int) (650 * 0.49) = 318 pixels, since 318.5 is truncated.
		for (float ratio : columnWidthRatios()) {
			if (columns.hasMoreElements()) {
				columns.nextElement().setPreferredWidth((int) (PANEL_WIDTH * ratio));
			}
		}
	}

	protected void initComponents(final ItemModel model) {
		ucaTable = new ExtendedTable();
		TableStyles.apply(ucaTable);
		JScrollPane ucaTableScrollPane = new JScrollPane(ucaTable);

		addUcaButton = new JButton(UiMessages.uca_dialog_panel_uca_add_button);
		addUcaButton.addActionListener(this);
		addNonUcaButton = new JButton(UiMessages.uca_dialog_panel_non_uca_add_button);
		addNonUcaButton.addActionListener(this);
		deleteButton = new JButton(UiMessages.stpa_dialog_panel_delete_button);
		deleteButton.addActionListener(this);
		// Delete and move start disabled because no row is selected yet; the selection listener
		// below turns them on.
		deleteButton.setEnabled(false);
		moveUpButton = new JButton(UiMessages.stpa_dialog_panel_up_button);
		moveUpButton.addActionListener(this);
		moveUpButton.setEnabled(false);
		moveDownButton = new JButton(UiMessages.stpa_dialog_panel_down_button);
		moveDownButton.addActionListener(this);
		moveDownButton.setEnabled(false);

		ucaTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				int rows = ucaTable.getSelectedRowCount();
				deleteButton.setEnabled(rows > 0);
				// Moves need exactly one row because the move commands act on getSelectedRow
				// alone.
				moveUpButton.setEnabled(rows == 1);
				moveDownButton.setEnabled(rows == 1);
			}
		});

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(2, 10, 2, 10);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(ucaTableScrollPane, gbc);

		// gbc keeps fill BOTH and weightx 0.5 for every button in this row, so extra width is
		// shared evenly between the empty label and the five buttons.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 10, 2, 10);
		gbc.weightx = 0.5;
		gbc.weighty = 0;
		add(new JLabel(), gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		add(addUcaButton, gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		add(addNonUcaButton, gbc);

		gbc.gridx = 3;
		gbc.gridy = 1;
		add(deleteButton, gbc);
		gbc.gridx = 4;
		gbc.gridy = 1;
		add(moveUpButton, gbc);
		gbc.gridx = 5;
		gbc.gridy = 1;
		add(moveDownButton, gbc);
	}

	protected ItemProvider createUcaItemProvider(final TransactionalEditingDomain domain,
			final AdapterFactory adapterFactory) {
		// Wraps each row's property source so the row gains the UCA check property alongside its
		// own properties; a null source is passed through unchanged.
		DomainItemProvider ucaItemProvider = new DomainItemProvider(domain, adapterFactory) {

			@Override
			public PropertySource getPropertySource(Object object) {
				PropertySource source = super.getPropertySource(object);
				if (source != null) {
					return new UcaCheckedPropertySource(source);
				} else {
					return source;
				}
			}
		};
		// Rows come from the result's combined items feature, which holds both unsafe control
		// actions and notes.
		ucaItemProvider.setContentProvider(ProviderRegistry.forFeature(STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS));
		return ucaItemProvider;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(ucaAnalysis);
		int startRow;
		Command command;
		// Returns -1 when nothing is selected and the first selected index when several rows are.
		int selected = ucaTable.getSelectedRow();
		if (e.getSource() == addUcaButton) {
			command = createAddUcaCommand(domain, selected);
			// The new item goes just below the selection, or at the end when nothing is selected.
			// For example, with 3 rows and row 1 selected, the item lands at index 2 and row 2 is
			// selected afterwards.
			startRow = selected == -1 ? ucaTable.getRowCount() : selected + 1;
		} else if (e.getSource() == addNonUcaButton) {
			command = createAddNonUcaCommand(domain, selected);
			startRow = selected == -1 ? ucaTable.getRowCount() : selected + 1;
		} else if (e.getSource() == deleteButton) {
			command = createDeleteCommand(domain, ucaTable.getSelectedRows());
			// No row is reselected after a delete.
			startRow = -1;
		} else if (e.getSource() == moveUpButton) {
			command = createMoveUpCommand(domain, selected);
			// With row 0 selected the command is an identity, and startRow becomes -1, so no row
			// is selected.
			startRow = selected - 1;
		} else if (e.getSource() == moveDownButton) {
			command = createMoveDownCommand(domain, selected);
			// Clamped so the last row stays selected when it cannot move further down.
			startRow = Math.min(selected + 1, ucaTable.getRowCount() - 1);
		} else {
			return;
		}

		// The add commands may already have replaced ucaResult with a new result, so the table
		// model is pointed at it before the command runs.
		ElementTableModel tableModel = (ElementTableModel) ucaTable.getModel();
		if (tableModel.getResult() != ucaResult) {
			tableModel.setResult(ucaResult);
			tableModel.refresh();
		}
		final CommandJob job = new CommandJob(domain, command);
		// Selection and scrolling wait for the job, because the rows do not exist or have not
		// moved until the command has executed.
		JobRunner.whenDone(job, true).thenRun(() -> {
			if (startRow >= 0) {
				ucaTable.scrollRectToVisible(ucaTable.getCellRect(startRow, 0, true));
				ucaTable.setRowSelectionInterval(startRow, startRow);
			}
			if (e.getSource() == addUcaButton || e.getSource() == addNonUcaButton) {
				TableUtils.scrollToRow(ucaTable, startRow, 2);
			}
		});
		job.schedule();
	}

	protected void onCommit() {
		// Ends any open edit in the nested table so it is applied before the table is unbound.
		TableCellEditor cellEditor = ucaTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		resetEditor();
	}

	protected void onCancel() {
		TableCellEditor cellEditor = ucaTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
		resetEditor();
	}

	/**
	 * The new UCA is contained by the STPA analysis and only referenced by the result. That is why
	 * createDeleteCommand treats UCAs and notes differently.
	 */
	protected Command createAddUcaCommand(final TransactionalEditingDomain domain, final int selected) {
		UnsafeControlAction uca = STAMPFactory.eINSTANCE.createUnsafeControlAction();
		uca.setControlAction(controlAction);
		CompoundCommand cc = new CompoundCommand();
		STPAAnalysis stpaAnalysis = this.ucaAnalysis.getAnalysis();
		// Prepends creation of the result; createUcaResultCommand sets ucaResult at once, so the
		// commands appended below already see the new result.
		if (ucaResult == null) {
			cc.append(createUcaResultCommand(domain));
		}
		cc.append(CreateChildCommand.create(domain, stpaAnalysis,
				new CommandParameter(stpaAnalysis, STAMPPackage.Literals.STPA_ANALYSIS__UNSAFE_CONTROL_ACTIONS, uca),
				Collections.singleton(stpaAnalysis)));
		cc.append(AddCommand.create(domain, ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__UNSAFE_CONTROL_ACTIONS, uca));
		// Places the item just below the selected row, or passes -1 when nothing is selected.
		cc.append(new CommandWrapper(MoveCommand.create(domain, ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, uca, selected < 0 ? -1 : selected + 1)));
		// unwrap returns the sole command when the compound holds only one, otherwise the compound
		// itself.
		return cc.unwrap();
	}

	protected Command createAddNonUcaCommand(final TransactionalEditingDomain domain, final int selected) {
		CompoundCommand cc = new CompoundCommand();
		Note note = STAMPFactory.eINSTANCE.createNote();
		note.setDescription("-");
		if (ucaResult == null) {
			cc.append(createUcaResultCommand(domain));
		}
		// Unlike a UCA, the note is contained directly in the result.
		cc.append(CreateChildCommand.create(domain, ucaResult,
				new CommandParameter(ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__NOTES, note),
				Collections.singleton(ucaResult)));
		cc.append(new CommandWrapper(MoveCommand.create(domain, ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, note,
				selected < 0 ? -1 : selected + 1)));
		return cc.unwrap();
	}

	private Command createUcaResultCommand(final TransactionalEditingDomain domain) {
		// The field is assigned when the command is built, not when it executes, so later commands
		// in the same compound and the table model can refer to this result.
		ucaResult = STAMPFactory.eINSTANCE.createUCAAnalysisResult();
		ucaResult.setControlAction(controlAction);
		ucaResult.setGuideWord(guideWord);
		return AddCommand.create(domain, this.ucaAnalysis, STAMPPackage.Literals.UCA_ANALYSIS__RESULTS, ucaResult);
	}

	protected Command createDeleteCommand(final TransactionalEditingDomain domain,
			final int[] selected) {
		// Nothing to do for an empty selection; the identity command keeps the job harmless.
		if (selected == null || selected.length <= 0) {
			return IdentityCommand.INSTANCE;
		}

		// contained items are deleted, referenced ones are only removed from the result
		EList contents = ucaResult.getItems();
		// Table row indexes are used directly as indexes into the result's items, so table rows
		// must stay in item order.
		List deleteList = new ArrayList<>();
		List removeList = new ArrayList<>();
		for (int index : selected) {
			Element item = (Element) contents.get(index);
			if (EcoreUtil.isAncestor(ucaResult, item)) {
				deleteList.add(item);
			} else {
				removeList.add(item);
			}
		}
		// The compound may hold a delete, a move, or both; unwrap then returns whichever is alone.
		CompoundCommand cc = new CompoundCommand();
		if (!deleteList.isEmpty()) {
			cc.append(CompartmentCommands.createDeleteCommand(domain, deleteList));
		}
		if (!removeList.isEmpty()) {
			cc.append(CompartmentCommands.createMoveCommand(domain,
					new CompartmentCommands.MoveRequest(ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, removeList)));
		}

		return cc.unwrap();
	}

	protected Command createMoveUpCommand(final TransactionalEditingDomain domain, final int selected) {
		// Covers both no selection (-1) and the top row (0).
		if (selected < 1) {
			return IdentityCommand.INSTANCE;
		}
		Element target = ucaResult.getItems().get(selected);
		return MoveCommand.create(domain, ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, target, selected - 1);
	}

	protected Command createMoveDownCommand(final TransactionalEditingDomain domain, final int selected) {
		// The last row cannot move down, so an identity command is returned.
		if (selected >= ucaResult.getItems().size() - 1) {
			return IdentityCommand.INSTANCE;
		}
		Element target = ucaResult.getItems().get(selected);
		return MoveCommand.create(domain, ucaResult, STAMPPackage.Literals.UCA_ANALYSIS_RESULT__ITEMS, target, selected + 1);
	}

	private void resetEditor() {
		// Unbinding first means the old result is no longer shown before the field is cleared for
		// the next cell.
		TableBinder.unbind(this.ucaTable);
		if (this.ucaResult != null) {
			this.ucaResult = null;
		}
	}

	static class UcaCheckProperty extends AbstractProperty {

		/**
		 * The class object serves as the key, so it cannot collide with property ids such as "id"
		 * or "description".
		 */
		static final Object UCA_CHECK_KEY = UcaCheckProperty.class;

		UcaCheckProperty() {
			super(UCA_CHECK_KEY, UiMessages.uca_dialog_panel_is_uca_check_header);
		}
	}

	/**
	 * Decorates a row's property source with a virtual boolean check property that is derived from
	 * the row's type rather than stored. Setting the check converts the row between a UCA and a
	 * note.
	 */
	class UcaCheckedPropertySource implements PropertySource {

		private final UcaCheckProperty ucaCheckProperty = new UcaCheckProperty();
		private final PropertySource delegate;

		public UcaCheckedPropertySource(final PropertySource delegate) {
			this.delegate = delegate;
		}

		@Override
		public Object getValue() {
			return delegate.getValue();
		}

		@Override
		public List<ItemProperty> getProperties() {
			// A fresh list is built on each call, with the check property always last.
			List<ItemProperty> properties = new ArrayList<>();
			properties.addAll(delegate.getProperties());
			properties.add(ucaCheckProperty);
			return properties;
		}

		@Override
		public Object getPropertyValue(final Object id) {
			if (UcaCheckProperty.UCA_CHECK_KEY.equals(id)) {
				// The check reads true for an unsafe control action and false for a note or any
				// other item.
				return getValue() instanceof UnsafeControlAction;
			} else {
				return delegate.getPropertyValue(id);
			}
		}

		@Override
		public boolean isPropertySet(final Object id) {
			if (UcaCheckProperty.UCA_CHECK_KEY.equals(id)) {
				// The check is always reported as set, since it is derived from the row.
				return true;
			} else {
				return delegate.isPropertySet(id);
			}
		}

		@Override
		public void resetPropertyValue(final Object id) {
			if (UcaCheckProperty.UCA_CHECK_KEY.equals(id)) {
				// Resetting means unchecking, which converts a UCA row into a note.
				setPropertyValue(id, false);
			} else {
				delegate.resetPropertyValue(id);
			}
		}

		@Override
		public void setPropertyValue(final Object id, final Object value) {
			if (UcaCheckProperty.UCA_CHECK_KEY.equals(id)) {
				// The conversion runs as a scheduled job, so the row changes only after this
				// method returns.
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(ucaAnalysis);
				Command command = createSetUcaCommand(domain, value);
				CommandJob job = new CommandJob(domain, command);
				job.schedule();
			} else {
				delegate.setPropertyValue(id, value);
			}
		}

		private Command createSetUcaCommand(EditingDomain domain, Object value) {
			// Any value other than Boolean.TRUE counts as unchecked.
			boolean uca = (value instanceof Boolean && (boolean) value);
			Object currentValue = getValue();
			if (currentValue instanceof UnsafeControlAction) {
				if (!uca) {
					return UcaResultCommands.createConvertToNoteCommand(domain, ucaResult, (UnsafeControlAction) currentValue);
				}
			} else if (currentValue instanceof Note) {
				if (uca) {
					return UcaResultCommands.createConvertToUcaCommand(domain, ucaResult, (Note) currentValue);
				}
			}
			// Reached when the requested state matches the current one, such as checking a row
			// that is already a UCA, or when the item is neither type.
			return UnexecutableCommand.INSTANCE;
		}
	}

	class ViolatingScColumn extends CellEditors.ColumnDefinition {

		protected ViolatingScColumn(Object id) {
			super(id);
		}

		/**
		 * Renders the violating safety constraints as a wrapped, comma-separated list of their
		 * ids.
		 */
		protected TableCellRenderer createCellRenderer(ItemModel model) {
			return new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 2127237340620063003L;

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus,	int row, int column) {

					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

					JPanel panel = new JPanel();
					panel.setFont(table.getFont());

					// The panel takes the selection background when selected, otherwise the
					// default renderer's background.
					if (isSelected) {
						panel.setBackground(table.getSelectionBackground());
					} else {
						panel.setBackground(c.getBackground());
					}

					if (value instanceof ItemPropertyDescriptor.PropertyValueWrapper) {
						ItemPropertyDescriptor.PropertyValueWrapper wrapper = (ItemPropertyDescriptor.PropertyValueWrapper) value;
						Object editableValue = wrapper.getEditableValue(null);
						List<?> items;
						if (editableValue instanceof List<?>) {
							items = (List<?>) editableValue;
						} else {
							// Values that are not lists fall back to the default renderer's
							// output.
							return c;
						}
						if (items.isEmpty()) {
							// An empty list renders as a blank panel that still carries the row's
							// background.
							return panel;
						}
						panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

						int yOffset = 0;
						// Non-constraint items are skipped and a null id becomes an empty string.
						// For example, constraints with ids "SC-1" and "SC-2" give "SC-1, SC-2".
						String labelText = items.stream()
								.filter(it -> it instanceof SafetyConstraint)
								.map(it -> Objects.toString(((SafetyConstraint) it).getId(), ""))
								.collect(Collectors.joining(", "));
						JTextArea jta = new JTextArea(labelText);
						if (isSelected) {
							jta.setForeground(table.getSelectionForeground());
							jta.setBackground(table.getSelectionBackground());
						} else {
							jta.setForeground(table.getForeground());
							jta.setBackground(table.getBackground());
						}
						jta.setFont(table.getFont());
						jta.setLineWrap(true);
						jta.doLayout();
						// The text area is sized to the column width before its height is read, so
						// the wrapped text's height reflects that width.
						jta.setSize(table.getColumnModel().getColumn(column).getWidth(), (int) jta.getPreferredSize().getHeight());
						panel.add(jta);
						yOffset += jta.getPreferredSize().getHeight();
						panel.doLayout();
						// getPreferredSize here is the renderer label's own, so the panel is at
						// least as tall as a plain one-line cell.
						panel.setPreferredSize(new Dimension(table.getColumnModel().getColumn(column).getWidth(),
								(int) Math.max(getPreferredSize().getHeight(), yOffset)));
						return panel;
					}
					return c;
				}
			};
		}
	}
}
