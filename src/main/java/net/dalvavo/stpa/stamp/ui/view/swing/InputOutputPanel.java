/*
 * Dialog panel that lists the input and output signals of one component and lets the user add or
 * delete them. configureCellEditor reads the component from the clicked row of the outer table and
 * binds this panel's table to it. Its content provider keeps only signals whose link runs from a
 * LinkEnd into the component (input) or from the component to a LinkEnd (output). The add buttons
 * reuse the first matching link or queue a new LinkEnd and Link, then queue the signal. Every step
 * goes into one compound command that runs as a CommandJob. After an add, the table scrolls to the
 * new signal. onCancel and onCommit end any edit and unbind the table.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.BaseTablePanel;
import app.stamp.ui.CellEditors;
import app.stamp.ui.CommandJob;
import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.AdapterFactories;
import app.stamp.ui.ElementStreams;
import app.ExtendedTable;
import app.stamp.ui.JobRunner;
import app.stamp.ui.DeferredCommand;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.RenderContext;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.ItemModel;
import app.TableUtils;
import app.stamp.ui.UiMessages;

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
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.ItemContentProvider;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.emf.edit.provider.swing.TableContentProvider;
import net.dalvavo.jomt.jview.TableStyles;
import net.dalvavo.stpa.stamp.Component;
import net.dalvavo.stpa.stamp.ControlStructure;
import net.dalvavo.stpa.stamp.Link;
import net.dalvavo.stpa.stamp.LinkEnd;
import net.dalvavo.stpa.stamp.LinkableElement;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.Signal;
import net.dalvavo.stpa.stamp.provider.SignalComparator;
import net.dalvavo.stpa.stamp.ui.control.CreateStructureElementsCommand;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class InputOutputPanel extends BaseTablePanel implements ActionListener {

    private static final long serialVersionUID = 7244982310002778620L;

    /**
     * Preferred width in pixels, and also the base for the column widths, so a ratio of 0.5 gives
     * a 250-pixel column.
     */
    private static final int defaultWidth = 500;

    private static final int defaultHeight = 260;

    /**
     * EClass instantiated for each new signal; the constructor rejects null.
     */
    private final EClass signalClass;

    private JTable table;

    private JButton addInputButton;

    private JButton addOutputButton;

    private JButton deleteButton;

    /**
     * Set by configureCellEditor and cleared by resetState; the row filter, the labels and every command
     * act on it.
     */
    private Component component;

    /**
     * Signal made by the last add action; postExecute looks it up once the job is done and then
     * clears it.
     */
    private Signal lastAddedSignal;

    public InputOutputPanel(ItemModel model, EClass createEClass) {
        super(model);

        // Fails at once with a NullPointerException that names the argument.
        this.signalClass = Objects.requireNonNull(createEClass, "createEClass");
        setPreferredSize(new Dimension(defaultWidth, defaultHeight));
    }

    protected String getDialogLabel() {
        return UiMessages.component_extracting_table_input_output_label;
    }

    protected void configureCellEditor(Object object, JTable table, int row, int col) {
        // The tuple is taken from the outer model, then the tuple at the same row of its grid is
        // read, and its first value must be a Component or the cast fails.
        Tuple componentTuple = ((PropertyTableBase) table.getModel()).getTuple(row);
        Tuple cellTuple = componentTuple.getGrid().getTuples().get(row);
        this.component = (Component) cellTuple.getValue(0);
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(component);
        AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);
        // Two editable columns of equal weight: the direction label from createLabelProvider and
        // the signal name. The binder input is the component itself.
        TableBinder.create(domain).withAdapterFactory(factory)
                .withColumn(CellEditors.labelled(UiMessages.io_dialog_panel_io_header, createLabelProvider()).setEditable(true).setWeight(2))
                .withColumn(CellEditors.textColumn(UiMessages.io_dialog_panel_contents_header, "name").setEditable(true).setWeight(2))
                .withContentProvider(createSignalContentProvider(domain, factory))
                .sortable(false).withInput(component).bindTo(this.table);

        // The parameter table is the outer table and this.table is the panel's own, so the outer
        // font is copied onto this table and its header.
        this.table.setFont(table.getFont());
        this.table.getTableHeader().setFont(table.getFont());

        // Each ratio is paired with the next column, and ratios beyond the column count are
        // ignored; with defaultWidth 500 and ratios 0.5 and 0.5, each column gets 250.
        Enumeration columns = this.table.getColumnModel().getColumns();
        for (float ratio : getColumnWidthRatios()) {
            if (columns.hasMoreElements()) {
                ((TableColumn) columns.nextElement()).setPreferredWidth((int) (defaultWidth * ratio));
            }
        }
    }

    /**
     * The returned elements are the signals related to the current component, ordered by
     * SignalComparator.
     */
    protected TableContentProvider createSignalContentProvider(TransactionalEditingDomain domain, AdapterFactory factory) {
        ItemContentProvider contentProvider = new ItemContentProvider(domain, factory) {
            @Override
            public Collection<?> getElements(Object object) {
                // The component is read each time the elements are fetched, so the filter follows
                // whatever configureCellEditor set last.
                return ElementStreams.ofType(super.getElements(object), Signal.class)
                        .filter(signal -> isRelatedTo(signal.getLink(), InputOutputPanel.this.component))
                        .sorted(new SignalComparator())
                        .collect(Collectors.toList());
            }
        };
        // Each trigger pairs a link feature, source or target, with a feature of the element it
        // points to, name or description; the four calls cover all four pairs.
        contentProvider.addTrigger(ProviderRegistry.builder().source(STAMPPackage.Literals.LINK__SOURCE).target(STAMPPackage.Literals.NAMED_ELEMENT__NAME).build());
        contentProvider.addTrigger(ProviderRegistry.builder().source(STAMPPackage.Literals.LINK__TARGET).target(STAMPPackage.Literals.NAMED_ELEMENT__NAME).build());
        contentProvider.addTrigger(ProviderRegistry.builder().source(STAMPPackage.Literals.LINK__SOURCE).target(STAMPPackage.Literals.ELEMENT__DESCRIPTION).build());
        contentProvider.addTrigger(ProviderRegistry.builder().source(STAMPPackage.Literals.LINK__TARGET).target(STAMPPackage.Literals.ELEMENT__DESCRIPTION).build());
        return contentProvider;
    }

    /**
     * One ratio per column in column order; subclasses may override this.
     */
    protected float [] getColumnWidthRatios() {
        return new float[] { 0.5f, 0.5f };
    }

    protected void initComponents(ItemModel model) {
        table = new ExtendedTable();
        TableStyles.apply(table);

        JScrollPane scrollPane = new JScrollPane(table);

        addInputButton = new JButton(UiMessages.io_dialog_panel_add_input_button);
        addInputButton.addActionListener(this);

        addOutputButton = new JButton(UiMessages.io_dialog_panel_add_output_button);
        addOutputButton.addActionListener(this);

        deleteButton = new JButton(UiMessages.stpa_dialog_panel_delete_button);
        deleteButton.addActionListener(this);
        // Stays disabled until the selection listener sees at least one selected row.
        deleteButton.setEnabled(false);

        table.getSelectionModel().addListSelectionListener(e -> {
            // Adjusting events are skipped, so the button follows the final selection only.
            if (e.getValueIsAdjusting()) {
                return;
            }
            int selectedRows = table.getSelectedRowCount();
            deleteButton.setEnabled(selectedRows > 0);
        });

        // Row 0 holds the scroll pane across all columns and takes all extra space. Row 1 holds an
        // empty label and the three buttons, each with weightx 0.5 and fill BOTH, because the
        // constraints object is reused.
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.insets = new Insets(2, 10, 2, 10);
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        add(scrollPane, gc);

        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.insets = new Insets(2, 20, 2, 20);
        gc.weightx = 0.5;
        gc.weighty = 0.0;
        add(new JLabel(), gc);

        gc.gridx = 1;
        gc.gridy = 1;
        add(addInputButton, gc);

        gc.gridx = 2;
        gc.gridy = 1;
        add(addOutputButton, gc);

        gc.gridx = 3;
        gc.gridy = 1;
        add(deleteButton, gc);
    }

    /**
     * Labels a signal by the direction of its link relative to the current component; a link in
     * neither direction gives null.
     */
    private RenderContext createLabelProvider() {
        return new RenderContext() {
            public String getText(Object element) {
                Link link = ((Signal) element).getLink();
                if (isInputLink(link, InputOutputPanel.this.component)) {
                    return UiMessages.io_dialog_panel_input_value;
                }
                if (isOutputLink(link, InputOutputPanel.this.component)) {
                    return UiMessages.io_dialog_panel_output_value;
                }
                return null;
            }
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ends any running cell edit first, so the typed value is stored before the commands run.
        commitCellEdit();

        CompoundCommand compoundCommand = new CompoundCommand();
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(component);
        Object source = e.getSource();
        // The sender is found by comparing it with each button by identity.
        if (source == addInputButton) {
            lastAddedSignal = addSignal(domain, true, compoundCommand);
        } else if (source == addOutputButton) {
            lastAddedSignal = addSignal(domain, false, compoundCommand);
        } else if (source == deleteButton) {
            compoundCommand.append(createDeleteCommand(domain, table.getSelectedRows()));
        }
        // The deferred command builds a CreateStructureElementsCommand for the ControlStructure
        // that contains the component, and it comes after the add commands in the compound.
        // Deletions do not get it.
        if (source != deleteButton) {
            // refresh the control structure after the other commands
            compoundCommand.append(new DeferredCommand() {
                protected Command createCommand() {
                    ControlStructure cs = EcoreUtils.getContainerOfType(ControlStructure.class,
                            InputOutputPanel.this.component);
                    return new CreateStructureElementsCommand(domain, cs);
                }
            });
        }

        // unwrap yields the single command when only one was appended.
        CommandJob job = new CommandJob(domain, compoundCommand.unwrap());
        // Only additions get postExecute, which runs once the job is done so that the new signal
        // is already in the model.
        if (source == addInputButton || source == addOutputButton) {
            JobRunner.whenDone(job, true)
                    .thenRun(this::postExecute);
        }
        job.schedule();
    }

    protected void onCancel() {
        commitCellEdit();
        resetState();
    }

    protected void onCommit() {
        commitCellEdit();
        resetState();
    }

    private void resetState() {
        // The table is unbound before the component reference is dropped.
        TableBinder.unbind(table);
        if (this.component != null) {
            this.component = null;
        }
    }

    private void commitCellEdit() {
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
    }

    /**
     * For an input, the first link of exactly the LINK class that runs from a LinkEnd into the
     * component is reused. Output works the other way round. The returned signal is only created
     * in memory; it joins the link when the compound command runs.
     */
    protected Signal addSignal(TransactionalEditingDomain domain, boolean isInput, CompoundCommand compoundCommand) {
        Signal signal = (Signal) EcoreUtil.create(signalClass);

        // The component must sit inside a ControlStructure, because cs is dereferenced right
        // after.
        ControlStructure cs = EcoreUtils.getContainerOfType(ControlStructure.class, component);
        Link link;
        if (isInput) {
            // link端側：LinkEnd -> Component
            link = cs.getLinks().stream()
                    .filter(t -> t.eClass() == STAMPPackage.Literals.LINK)
                    .filter(r -> isInputLink(r, component))
                    .findFirst()
                    .orElseGet(() -> {
                        // Only reached when no input link matches. The new LinkEnd and Link exist
                        // in memory, and the commands that add them are queued ahead of the signal
                        // command.
                        LinkEnd source = createLinkEnd(domain, cs, compoundCommand);
                        return createLink(domain, cs, source, component, compoundCommand);
                    });
        } else {
            // link端側 : Component -> LinkEnd
            link = cs.getLinks().stream()
                    .filter(t -> t.eClass() == STAMPPackage.Literals.LINK)
                    .filter(r -> isOutputLink(r, component))
                    .findFirst()
                    .orElseGet(() -> {
                        LinkEnd target = createLinkEnd(domain, cs, compoundCommand);
                        return createLink(domain, cs, component, target, compoundCommand);
                    });
        }

        // signal端側
        Command createCommand = CreateChildCommand.create(
                domain,
                link,
                new CommandParameter(link, STAMPPackage.Literals.LINK__SIGNALS, signal),
                Collections.singleton(link));
        // Appended after any link creation commands, so a new link is in the structure before the
        // signal is added to its signals.
        compoundCommand.append(createCommand);

        return signal;
    }

    protected LinkEnd createLinkEnd(TransactionalEditingDomain domain, ControlStructure cs, CompoundCommand compoundCommand) {
        // The LinkEnd joins the structure's link ends only when the queued command runs.
        LinkEnd end = (LinkEnd) EcoreUtil.create(STAMPPackage.Literals.LINK_END);

        Command command = CreateChildCommand.create(domain,
                cs,
                new CommandParameter(cs, STAMPPackage.Literals.CONTROL_STRUCTURE__LINK_ENDS, end), Collections.singleton(cs));
        compoundCommand.append(command);
        return end;
    }

    private boolean isRelatedTo(Link link, Component component) {
        return isInputLink(link, component) || isOutputLink(link, component);
    }

    private boolean isInputLink(Link link, Component component) {
        // Input means the link's source is any LinkEnd and its target is this very component,
        // compared by identity.
        return link.getSource() instanceof LinkEnd && link.getTarget() == component;
    }

    private boolean isOutputLink(Link link, Component component) {
        return link.getSource() == component && link.getTarget() instanceof LinkEnd;
    }

    private Link createLink(EditingDomain domain,
            Object parent,
            LinkableElement sourceElement,
            LinkableElement targetElement,
            CompoundCommand command) {
        // Queues three commands in order: add the link to the parent's links, then set its source,
        // then set its target.
        Link link = (Link) EcoreUtil.create(STAMPPackage.Literals.LINK);

        Command createCommand = CreateChildCommand.create(domain,
                parent,
                new CommandParameter(parent, STAMPPackage.Literals.CONTROL_STRUCTURE__LINKS, link),
                Collections.singleton(parent));
        command.append(createCommand);

        command.append(SetCommand.create(domain, link, STAMPPackage.Literals.LINK__SOURCE, sourceElement));
        command.append(SetCommand.create(domain, link, STAMPPackage.Literals.LINK__TARGET, targetElement));
        return link;
    }

    /**
     * Selected row numbers index the provider's current list, which is already filtered and
     * sorted, so rows 0 and 2 delete the first and third listed signals. With no selection an
     * IdentityCommand is returned.
     */
    protected Command createDeleteCommand(final EditingDomain domain, int[] selections) {
        if (selections != null && selections.length > 0) {
            List elements = (List) getElementProvider().getElements(component);
            CompoundCommand command = new CompoundCommand();
            for (int rowNum : selections) {
                command.append(CompartmentCommands.createDeleteCommand(domain, elements.get(rowNum)));
            }
            return command;
        }
        return IdentityCommand.INSTANCE;
    }

    private TableContentProvider getElementProvider() {
        return ((ElementTableModel) table.getModel()).getContentProvider();
    }

    private boolean isRelatedTo(Signal signal, Component component) {
        Link link = signal.getLink();
        return isInputLink(link, component) || isOutputLink(link, component);
    }

    private void postExecute() {
        // Looks up the new signal's row in the model after the job, clears the selection and
        // scrolls the table to that row.
        int index = ((ElementTableModel) table.getModel()).indexOf(lastAddedSignal);
        table.clearSelection();
        TableUtils.scrollToRow(table, index, 1);
        lastAddedSignal = null;
    }
}
