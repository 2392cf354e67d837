/*
 * Edits the ordered scenario list of one hazard causal factor in a small table with Add, Delete,
 * Up and Down buttons. configureCellEditor must run first. It takes the causal factor from the
 * edited row's tuple, stores the factor and the tuple in fields, and binds scenarioTable to that
 * factor's scenarios. Each button press builds an EMF add, delete or move command in the factor's
 * editing domain and schedules it as a CommandJob. After add and move jobs finish, the affected
 * scenario is selected again. onCommit and onCancel end any open cell edit, unbind the table and
 * drop the causal factor, so the panel must be configured again before the next button press.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.AdapterFactories;
import app.stamp.ui.CellEditors;
import app.stamp.ui.CommandJob;
import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.BaseTablePanel;
import app.ExtendedTable;
import app.stamp.ui.IconProvider;
import app.stamp.ui.ItemModel;
import app.stamp.ui.JobRunner;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.PropertyTableBase;
import app.TableUtils;
import app.stamp.ui.UiMessages;

import com.google.common.collect.Iterables;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.ItemContentProvider;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;
import net.dalvavo.jomt.jview.TableStyles;
import net.dalvavo.stpa.stamp.Element;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.HazardScenario;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class HazardScenarioEditorPanel extends BaseTablePanel implements ActionListener {
    private static final long serialVersionUID = -7596620116731878186L;
    private static final int DIALOG_WIDTH = 500;
    private static final int DIALOG_HEIGHT = 600;
    private JTable scenarioTable;
    private JButton addButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;

    // updated when a row is selected.
    private HazardCausalFactor causalFactor;
    /**
     * The row tuple of the factor being edited; addScenario reads the factor from the tuple's
     * first element rather than from causalFactor.
     */
    private Tuple factorTuple;

    public HazardScenarioEditorPanel(ItemModel model) {
        super(model);
        setPreferredSize(new Dimension(IconProvider.scale(DIALOG_WIDTH), IconProvider.scale(DIALOG_HEIGHT)));
    }

    protected void configureCellEditor(Object value, JTable table, int rowIndex, int columnIndex) {
        // The outer table's model must be a PropertyTableBase. Its tuple for the row leads to the
        // grid, and the grid's tuple at rowIndex is the one used here and also stored in
        // factorTuple.
        PropertyTableBase selectedTableModel = (PropertyTableBase) table.getModel();
        // get model.
        Tuple rowModel = selectedTableModel.getTuple(rowIndex);
        List<Tuple> tuples = rowModel.getGrid().getTuples();
        Tuple tuple = tuples.get(rowIndex);
        factorTuple = tuples.get(rowIndex);
        // Value 0 of the tuple must be a HazardCausalFactor, or the cast fails.
        causalFactor = (HazardCausalFactor) tuple.getValue(0);

        // get domain and adapter.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(causalFactor);
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);

        // bind components and set model.
        TableBinder.create(domain)
            .withAdapterFactory(adapterFactory)
            .withColumn(CellEditors
                .textColumn(UiMessages.hcf_dialog_panel_scenario_header, "description")
                .setMultiline(true)
                .setWeight(2))
            .withContentProvider(createScenarioContentProvider(domain, adapterFactory))
            .withReadOnly(false)
            .withInput(causalFactor)
            .bindTo(scenarioTable);

        // The table and its header take the outer table's font, so the editor matches the cell it
        // opens from.
        scenarioTable.setFont(table.getFont());
        scenarioTable.getTableHeader().setFont(table.getFont());
    }

    protected TableContentProvider createScenarioContentProvider(
            TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
        ItemContentProvider contentProvider = new ItemContentProvider(domain, adapterFactory);
        // Only the SCENARIOS feature is provided, marked as multiple, so each scenario in that
        // list becomes one row.
        contentProvider.addFeature(ProviderRegistry.builder()
                .feature(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__SCENARIOS)
                .multiple(true)
                .build());
        return contentProvider;
    }

    protected void initComponents(ItemModel model) {
        scenarioTable = new ExtendedTable();
        TableStyles.apply(scenarioTable);
        JScrollPane scenarioTableScrollPane = new JScrollPane(scenarioTable);

        // create buttons.
        addButton = new JButton(UiMessages.stpa_dialog_panel_add_button);
        addButton.addActionListener(this);

        // Delete, Up and Down start disabled, and the selection listener below enables them.
        deleteButton = new JButton(UiMessages.stpa_dialog_panel_delete_button);
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);

        upButton = new JButton(UiMessages.stpa_dialog_panel_up_button);
        upButton.addActionListener(this);
        upButton.setEnabled(false);

        downButton = new JButton(UiMessages.stpa_dialog_panel_down_button);
        downButton.addActionListener(this);
        downButton.setEnabled(false);

        // Skips intermediate events while a selection is still being dragged. Delete needs at
        // least one row, while Up and Down need exactly one because a move shifts a single
        // scenario.
        scenarioTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                // rows selected.
                int selectedCount = scenarioTable.getSelectedRowCount();
                deleteButton.setEnabled(selectedCount > 0);
                upButton.setEnabled(selectedCount == 1);
                downButton.setEnabled(selectedCount == 1);
            }
        });

        // layout components.
        setLayout(new GridBagLayout());
        // The same constraints object is reused for every component, so fill BOTH and the later
        // weightx 0.5 carry over to each button and spacer unless reset.
        GridBagConstraints constraints = new GridBagConstraints();
        // scenario table.
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The table spans the whole first row and, with weight 1 in both directions, takes up the
        // extra space as the panel grows.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(2, 10, 2, 10);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(scenarioTableScrollPane, constraints);
        // space.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(2, 20, 2, 20);
        constraints.weightx = 0.5;
        constraints.weighty = 0;
        // Empty labels at x 0 and x 3 flank the Add and Delete buttons; Up and Down sit under them
        // in the next row.
        add(new JLabel(), constraints);
        // add button.
        constraints.gridx = 1;
        constraints.gridy = 1;
        add(addButton, constraints);
        // delete button.
        constraints.gridx = 2;
        constraints.gridy = 1;
        add(deleteButton, constraints);
        // space.
        constraints.gridx = 3;
        constraints.gridy = 1;
        add(new JLabel(), constraints);
        // up button.
        constraints.gridx = 1;
        constraints.gridy = 2;
        add(upButton, constraints);
        // down button.
        constraints.gridx = 2;
        constraints.gridy = 2;
        add(downButton, constraints);
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        CompoundCommand compoundCommand = new CompoundCommand();
        HazardScenario selected = null;

        // Requires configureCellEditor to have set causalFactor. getSelectedRow() gives -1 when nothing
        // is selected.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(causalFactor);
        int rowIndex = scenarioTable.getSelectedRow();

        if (event.getSource() == addButton) {
            // Add keeps the new scenario so that it can be selected once the job has run.
            selected = addScenario(domain, rowIndex, compoundCommand);
        } else if (event.getSource() == deleteButton) {
            List<Integer> rowIndexes = Arrays.stream(scenarioTable.getSelectedRows())
                    .boxed()
                    .collect(Collectors.toList());
            // Delete leaves selected null, and no reselection is attached because the deleted rows
            // no longer exist.
            compoundCommand.append(createDeleteCommand(domain, rowIndexes));
        } else if (event.getSource() == upButton) {
            // Rejects row 0 and the -1 of an empty selection; row 1, for example, moves to index
            // 0.
            if (rowIndex < 1) {
                // already at the first row.
                return;
            }

            Element selection = causalFactor.getScenarios().get(rowIndex);
            selected = (HazardScenario)selection;
            compoundCommand.append(createMoveUpCommand(domain, rowIndex, selection));
        } else if (event.getSource() == downButton) {
            // With 3 scenarios, row 2 (size - 1) returns here, while row 1 moves to index 2.
            if (rowIndex >= causalFactor.getScenarios().size() - 1) {
                // already at the last row.
                return;
            }

            Element selection = causalFactor.getScenarios().get(rowIndex);
            selected = (HazardScenario)selection;
            compoundCommand.append(createMoveDownCommand(domain, rowIndex, selection));
        }

        // A final copy is needed because selected is reassigned above, and the anonymous Runnable
        // can only capture an effectively final local.
        final HazardScenario scenarioToSelect = selected;
        // Per EMF, unwrap hands over a lone appended command by itself instead of a one-element
        // compound.
        CommandJob job = new CommandJob(domain, compoundCommand.unwrap());
        if (event.getSource() != deleteButton) {
            // After add and move jobs finish, the scenario is selected again; only Add forces a
            // scroll, so the new row comes into view.
            JobRunner.whenDone(job, true).thenRun(new Runnable() {
                @Override
                public void run() {
                    boolean newRow = event.getSource() == addButton;
                    selectScenarioRow(newRow, scenarioToSelect);
                }
            });
        }
        // The completion hook is attached before the job is scheduled.
        job.schedule();
    }

    /**
     * stops editing and clears the bound causal factor.
     */
    protected void onCommit() {
        // Editing is stopped before unbinding, so the value in an open cell editor is handed on
        // rather than lost.
        stopCellEditing();
        clearSelection();
    }

    /**
     * reset the state of panel.
     */
    protected void onCancel() {
        // Takes the same steps as onCommit, so an open edit is stopped, not discarded, before the
        // table is unbound.
        stopCellEditing();
        clearSelection();
    }

    private void clearSelection() {
        // After this, another configureCellEditor is needed before the buttons can act.
        TableBinder.unbind(scenarioTable);
        if (causalFactor != null) {
            causalFactor = null;
        }
    }

    private void stopCellEditing() {
        TableCellEditor editor = scenarioTable.getCellEditor();
        // getCellEditor is null when no cell is being edited.
        if (editor != null) {
            editor.stopCellEditing();
        }
    }

    protected HazardScenario addScenario(TransactionalEditingDomain domain, int rowIndex, CompoundCommand compoundCommand) {
        HazardScenario scenario = STAMPFactory.eINSTANCE.createHazardScenario();
        scenario.setDescription(UiMessages.hcf_dialog_panel_scenario_default_description);
        // The factor is read from factorTuple, and this local shadows the field of the same name.
        HazardCausalFactor causalFactor = (HazardCausalFactor)factorTuple
                .getElements().get(0).getValue();
        // Inserts after the selected row unless that row is the last one or nothing is selected;
        // -1 appends at the end. With 3 scenarios, row 0 gives 1, row 1 gives 2, and row 2 or -1
        // gives -1.
        int index = 0 <= rowIndex && rowIndex < causalFactor.getScenarios().size()-1 ? rowIndex + 1 : -1;
        // The command is only appended here; actionPerformed runs it inside a CommandJob.
        compoundCommand.append(AddCommand.create(domain, causalFactor, STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__SCENARIOS, scenario, index));
        return scenario;
    }

    protected Command createDeleteCommand(TransactionalEditingDomain domain, List<Integer> rowIndexes) {
        // The rows come from the table's current selection. With none selected,
        // IdentityCommand.INSTANCE is returned, which changes nothing.
        List<Integer> rows = Arrays.stream(scenarioTable.getSelectedRows())
                .boxed()
                .collect(Collectors.toList());
        if (rows == null || rows.isEmpty()) {
            return IdentityCommand.INSTANCE;
        }
        // Row indexes map directly to positions in causalFactor's scenario list, so the table rows
        // must follow list order; the set drops duplicates.
        Set<HazardScenario> scenarios = rows.stream()
                .map(index -> causalFactor.getScenarios().get(index))
                .collect(Collectors.toSet());
        return CompartmentCommands.createDeleteCommand(
                domain, scenarios);
    }

    protected Command createMoveUpCommand(TransactionalEditingDomain domain, int rowIndex, Element selection) {
        // Moves the scenario one place toward the start; actionPerformed has already ruled out row
        // 0.
        return MoveCommand.create(domain, causalFactor, STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__SCENARIOS, selection, rowIndex-1);
    }

    protected Command createMoveDownCommand(TransactionalEditingDomain domain, int rowIndex, Element selection) {
        // Moves the scenario one place toward the end; actionPerformed has already ruled out the
        // last row.
        return MoveCommand.create(domain, causalFactor, STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__SCENARIOS, selection, rowIndex+1);
    }

    private TableContentProvider getScenarioModel() {
        // Assumes the table was bound by configureCellEditor and that its model is an
        // ElementTableModel.
        ElementTableModel model = (ElementTableModel) scenarioTable.getModel();
        return model.getContentProvider();
    }

    private void selectScenarioRow(boolean forceScroll, HazardScenario selection) {
        TableContentProvider scenarioModel = getScenarioModel();
        // Finds the row by identity among the content provider's elements for the current factor,
        // so an added or moved scenario is found at its new index.
        int row = Iterables.indexOf(scenarioModel.getElements(causalFactor), e -> e == selection);
        if (forceScroll) {
            // Scrolls the row into view at column 0 only when asked to, as for a newly added
            // scenario.
            TableUtils.scrollToRow(scenarioTable, row, 0);
        }
        scenarioTable.setRowSelectionInterval(row, row);
    }

}
