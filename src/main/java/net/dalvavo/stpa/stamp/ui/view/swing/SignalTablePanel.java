/*
 * Table panel, used as a property table's cell editor, that lists the signals of one component and
 * lets the user add or delete them. configureCellEditor takes the component from the edited row,
 * binds the inner table to it and stores it in a field that actionPerformed, createSignal and
 * createRemoveCommand all read, so it must run first. Adding asks for a target component in a
 * dialog, reuses or creates a link of the configured class and queues the new signal on it. Both
 * buttons schedule their EMF commands as a CommandJob. Cancel and commit unbind the table and
 * clear the component.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.AdapterFactories;
import app.stamp.ui.AppContext;
import app.stamp.ui.BaseTablePanel;
import app.stamp.ui.CellEditors;
import app.stamp.ui.CommandJob;
import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.DeferredCommand;
import app.stamp.ui.ElementStreams;
import app.stamp.ui.ItemModel;
import app.stamp.ui.JobRunner;
import app.stamp.ui.NamedElementDialog;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.RenderContext;
import app.ExtendedTable;
import app.TableUtils;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.UiMessages;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.emf.edit.provider.swing.ItemContentProvider;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;
import net.dalvavo.jomt.jview.TableStyles;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.NamedElement;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.ui.control.CreateStructureElementsCommand;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class SignalTablePanel extends BaseTablePanel implements ActionListener {

    private static final long serialVersionUID = -8707467912616651771L;

    /**
     * WIDTH also scales the column width fractions: 0.5 of 500 gives each column a preferred width
     * of 250 pixels.
     */
    private static final int WIDTH = 500;
    private static final int HEIGHT = 260;

    /**
     * Class of link that createSignal looks for or creates; set from the targetEClass argument.
     */
    private final EClass linkEClass;
    /**
     * Reference handed to the signal provider's filter.
     */
    private final EReference targetEReference;
    /**
     * Class of signal created on add; the table shows only signals that are instances of it.
     */
    private final EClass signalEClass;

    private JTable signalTable;
    private JButton addButton;
    private JButton deleteButton;
    /**
     * Component whose signals are shown; it is set by configureCellEditor from the edited row and
     * cleared on cancel or commit, so the button handlers need it to be set.
     */
    private Component component;
    /**
     * Signal made by the last add, kept until postExecute selects its row.
     */
    private Signal lastAddedSignal;

    /**
     * @param model the given item model
     * @param targetEClass the EClass of the link to create
     * @param targetEReference the reference used to list the signals
     * @param createEClass the EClass of the signal to create
     */
    public SignalTablePanel(ItemModel model, EClass targetEClass,
            EReference targetEReference, EClass createEClass) {
        super(model);
        // Null arguments fail at once with a NullPointerException naming the parameter.
        this.linkEClass = Objects.requireNonNull(targetEClass, "targetEClass");
        this.targetEReference = Objects.requireNonNull(targetEReference, "targetEReference");
        this.signalEClass = Objects.requireNonNull(createEClass, "createEClass");

        setPreferredSize(new Dimension(WIDTH, HEIGHT));
    }

    protected String getSignalHeader() {
        return UiMessages.signal_dialog_panel_signal_header;
    }

    @Override
    protected void configureCellEditor(Object value, JTable table,
            int row, int column) {

        PropertyTableBase tableModel = (PropertyTableBase) table.getModel();
        Tuple tuple = tableModel.getTuple(row);
        // Column 0 of the edited row holds the Component whose signals are edited.
        component = (Component) tuple.getGrid().getTuples().get(row).getValue(0);

        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(component);
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);

        // Two columns of weight 2, the editable signal name and the name of the link target, with
        // rows supplied by createSignalProvider for the current component.
        TableBinder.create(domain).withAdapterFactory(adapterFactory)
                .withColumn(CellEditors.textColumn(getSignalHeader(), "name").resizable(true).setWeight(2))
                .withColumn(CellEditors.labelled(UiMessages.signal_dialog_panel_target_component_header,
                                createTargetLabelProvider()).resizable(true).setWeight(2))
                .withContentProvider(createSignalProvider(domain, adapterFactory))
                .autoResize(false).withInput(component)
                .bindTo(signalTable);

        signalTable.setFont(table.getFont());
        signalTable.getTableHeader().setFont(table.getFont());

        // Widths are applied in column order; surplus fractions are skipped, and columns beyond
        // the array keep their default width.
        Enumeration<TableColumn> cs = signalTable.getColumnModel().getColumns();
        for (float w: getColumnWidths()) {
            if (cs.hasMoreElements()) {
                cs.nextElement().setPreferredWidth((int)(WIDTH * w));
            }
        }
    }

    protected TableContentProvider createSignalProvider(
            TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
        ItemContentProvider signalProvider = new ItemContentProvider(domain, adapterFactory) {
            @Override
            public Collection<?> getElements(Object input) {
                // Keeps only signals of signalEClass whose link has no LinkEnd at either end.
                return ElementStreams.ofType(super.getElements(input), Signal.class)
                        .filter(signal -> {
                            Link link = signal.getLink();
                            return signalEClass.isInstance(signal) && !(link.getSource() instanceof LinkEnd || link.getTarget() instanceof LinkEnd);
                        })
                        .collect(Collectors.toList());
            }
        };
        signalProvider.setFilter(ProviderRegistry.builder()
                .feature(STAMPPackage.Literals.LINK__SOURCE)
                .reference(targetEReference)
                .recursive(true)
                .build());
        return signalProvider;
    }

    /**
     * Fractions of WIDTH, one per column in order.
     */
    protected float[] getColumnWidths() {
        return new float[] { 0.5f, 0.5f };
    }

    @Override
    protected void initComponents(ItemModel model) {
        // Widget declarations
        signalTable = new ExtendedTable();
        TableStyles.apply(signalTable);
        // The component scrolls any contained component that implements the
        // Scrollable interface, and can ask any Scrollable component to
        // implement viewport scrolling policies.
        JScrollPane scrollPane = new JScrollPane(signalTable);
        addButton = new JButton(UiMessages.stpa_dialog_panel_add_button);
        addButton.addActionListener(this);
        deleteButton = new JButton(UiMessages.stpa_dialog_panel_delete_button);
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);

        // UI Building
        signalTable.getSelectionModel().addListSelectionListener(evt -> {
            // Waits for the final selection event, then enables delete only while at least one row
            // is selected.
            if (evt.getValueIsAdjusting()) {
                return;
            }

            int count = signalTable.getSelectedRowCount();
            deleteButton.setEnabled(count > 0);
        });

        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        // Row 0 holds the scroll pane across every grid column and takes all spare space.
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.insets = new Insets(2, 10, 2, 10);
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        add(scrollPane, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets(2, 20, 2, 20);
        // These settings carry over to the later cells, so the blank label and both buttons share
        // spare width equally, each with 20-pixel side insets.
        cons.weightx = 0.5;
        cons.weighty = 0;
        add(new JLabel(), cons);

        cons.gridx = 1;
        cons.gridy = 1;
        add(addButton, cons);

        cons.gridx = 2;
        cons.gridy = 1;
        add(deleteButton, cons);
    }

    private RenderContext createTargetLabelProvider() {
        return new RenderContext() {
            @Override
            public String getText(Object element) {
                // Non-signals and signals without a link show no target text.
                if (!(element instanceof Signal)) {
                    return null;
                }

                Signal signal = (Signal) element;
                Link link = signal.getLink();

                if (link == null) {
                    return null;
                }

                return link.getTarget().getName();
            }
        };
    }

    /**
     * ActionListener for the add and delete buttons
     * 
     * @param e
     *            The given ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Commits any open cell edit first so the command works on the edited value.
        stopTableEditing();

        CompoundCommand command = new CompoundCommand();
        // The domain is taken from the component set by configureCellEditor.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(component);

        Object src = e.getSource();
        if (src == addButton) {
            lastAddedSignal = createSignal(domain, command);
        } else if (src == deleteButton) {
            command.append(createRemoveCommand(domain, signalTable.getSelectedRows()));
        }

        // Every action other than delete also appends a CreateStructureElementsCommand for the
        // enclosing control structure, built inside DeferredCommand's createCommand rather than
        // here.
        if (src != deleteButton) {
            command.append(new DeferredCommand() {
                @Override
                protected Command createCommand() {
                    ControlStructure network = EcoreUtils.getContainerOfType(ControlStructure.class, component);
                    return new CreateStructureElementsCommand(domain, network);
                }
            });
        }

        if (command.isEmpty()) {
            return;
        }

        // unwrap passes a lone command through as itself, so a single-step compound is not nested.
        CommandJob job = new CommandJob(domain, command.unwrap());
        // The new row is selected only after the job finishes, and only when the dialog produced a
        // signal.
        if (src == addButton && lastAddedSignal != null) {
            JobRunner.whenDone(job, true).thenRun(this::postExecute);
        }
        job.schedule();
    }

    @Override
    protected void onCancel() {
        // Cancel and commit both end editing and unbind the table.
        stopTableEditing();
        resetSelection();
    }

    @Override
    protected void onCommit() {
        stopTableEditing();
        resetSelection();
    }

    private void resetSelection() {
        TableBinder.unbind(signalTable);
        if (component != null) {
            this.component = null;
        }
    }

    private void stopTableEditing() {
        TableCellEditor editor = signalTable.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
    }

    protected Signal createSignal(TransactionalEditingDomain domain, CompoundCommand command) {

        // Candidate targets are every Component inside the control structure that holds this
        // component, and the first one is the dialog's default choice.
        ControlStructure network = EcoreUtils.getContainerOfType(ControlStructure.class, component);

        List<NamedElement> targets = Lists.newArrayList(
                Iterators.filter(EcoreUtil.getAllContents(
                        network, false), Component.class));

        JFrame parent = (JFrame) AppContext
                .instance.getMainWindow().getWindowHolder().getComponent();
        NamedElementDialog dlg = new NamedElementDialog(
                parent, targets, targets.get(0));
        dlg.setTitle(UiMessages.signal_dialog_panel_target_component_header);
        dlg.pack();
        dlg.setVisible(true);
        int result = dlg.getResult();
        // The choice and the result are read before dispose releases the dialog.
        Component targetComponent = (Component) dlg.getSelectedElement();
        dlg.dispose();

        // Only OK_OPTION creates anything; any other result returns null and appends nothing.
        if (result == NamedElementDialog.OK_OPTION) {
            // The signal is only created in memory here; it joins the model when the queued
            // commands run.
            Signal signal = (Signal) EcoreUtil.create(signalEClass);

            // Find or create a Link (and put them into command queue)
            Link link = network.getLinks().stream()
                    .filter(candidate -> candidate.eClass() == linkEClass
                            && candidate.getSource() == component
                            && candidate.getTarget() == targetComponent)
                    .findFirst()
                    .orElseGet(() -> {
                        // A new link is made only when none of linkEClass already runs from this
                        // component to targetComponent, so repeated adds to the same target share one link.
                        Link newLink = (Link) EcoreUtil.create(linkEClass);
                        // Adds the link to the structure's links, then sets its source to
                        // component and its target to the chosen component, all within the same
                        // compound command.
                        command.append(CreateChildCommand.create(domain, network,
                                new CommandParameter(network, STAMPPackage.Literals.CONTROL_STRUCTURE__LINKS, newLink),
                                Collections.singleton(network)));
                        command.append(SetCommand.create(domain, newLink, STAMPPackage.Literals.LINK__SOURCE, component));
                        command.append(SetCommand.create(domain, newLink, STAMPPackage.Literals.LINK__TARGET, targetComponent));
                        return newLink;
                    });

            // Add the Signal to the Link
            command.append(CreateChildCommand.create(domain, link,
                    new CommandParameter(link, STAMPPackage.Literals.LINK__SIGNALS, signal),
                    Collections.singleton(link)));

            // Returned so that actionPerformed can select the new row once the job is done.
            return signal;
        }

        return null;
    }

    protected Command createRemoveCommand(EditingDomain domain, int[] selectedIndexes) {
        // Row indexes are used directly as positions in the provider's element list, so table rows
        // must keep the provider's order.
        if (selectedIndexes != null && selectedIndexes.length > 0) {
            List<?> elements = (List<?>) getContentProvider().getElements(component);
            CompoundCommand command = new CompoundCommand();
            for (int index: selectedIndexes) {
                command.append(CompartmentCommands.createDeleteCommand(domain, elements.get(index)));
            }
            return command;
        }
        // With no rows selected, the delete still runs, as a command that changes nothing.
        return IdentityCommand.INSTANCE;
    }

    private TableContentProvider getContentProvider() {
        // Relies on the table model installed by the binder being an ElementTableModel.
        return ((ElementTableModel) signalTable.getModel()).getContentProvider();
    }

    private void postExecute() {
        List<?> signals = (List<?>) getContentProvider().getElements(component);
        // The signal list is fetched again after the job, so the index reflects the added row; for
        // example, a third signal selects row 2.
        int index = signals.indexOf(lastAddedSignal);
        TableUtils.scrollToRow(signalTable, index, 0);
        signalTable.setRowSelectionInterval(index, index);
        // Cleared so that a later add cannot reselect an old signal.
        lastAddedSignal = null;
    }

}
