/*
 * Stand-in for the host's Swing table view (jview.swing.AbstractTableView): the base of the
 * plug-in's table views. Bound to a table (a notation TableView), it asks the subclass for the
 * table's definition (createTable), builds the grid from it, shows the grid in a JTable through
 * the table builder, refreshes the grid after every command of the table's editing domain, and
 * offers the table's selection (the grid's tuples) to the menus.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import app.stamp.ui.AdapterFactories;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.TableRows;
import app.ExtendedTable;
import app.GridEditHandler;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.golf.model.ProjectAccessor;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.model.ProjectChangeListener;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.table.Element;
import net.dalvavo.table.Grid;
import net.dalvavo.table.JoinReference;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import net.dalvavo.table.TablePackage;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/** A view showing a table as a grid in a JTable. */
public abstract class AbstractTableView extends JPanel implements TableView {

    private static final long serialVersionUID = 1L;

    /** The grid built from the table's definition; refreshed after every command. */
    public transient Grid grid;

    /** The editing domain of the table (and of the model it shows). */
    protected transient TransactionalEditingDomain viewContext;

    private transient Diagram diagram;
    private transient EditorPane editor;
    private transient AdapterFactory adapterFactory;
    private transient Viewer viewer;
    private transient CommandStackListener commandStackListener;
    /** The view's table's domain, as the source of its change events (which only the view hears). */
    private final transient ProjectAccessor accessor = new ProjectAccessor() {
        @Override
        public TransactionalEditingDomain getDomain() {
            return viewContext;
        }

        @Override
        public void addProjectChangeListener(ProjectChangeListener listener) {
        }

        @Override
        public void removeProjectChangeListener(ProjectChangeListener listener) {
        }
    };

    protected AbstractTableView() {
        super(new BorderLayout());
    }

    /** The grid and its JTable: the table component and its selection. */
    public static class Viewer {
        private final JTable table;

        public Viewer(JTable table) {
            this.table = table;
        }

        /** The JTable. */
        public Component getComponent() {
            return table;
        }

        /**
         * The selection of the JTable: the selected rows' tuples with the selected row and column
         * indices (a CellSelection when one cell is selected); empty when no row is selected.
         */
        public GridSelection getSelection() {
            int[] rows = table.getSelectedRows();
            int[] columns = table.getSelectedColumns();
            List<Object> tuples = new ArrayList<>();
            for (int i = 0; i < rows.length; i++) {
                int modelRow = table.convertRowIndexToModel(rows[i]);
                tuples.add(PropertyTableBase.tupleAt(table, modelRow));
            }
            for (int i = 0; i < columns.length; i++) {
                columns[i] = table.convertColumnIndexToModel(columns[i]);
            }
            if (rows.length == 0) {
                columns = new int[0];
            }
            return GridSelection.of(rows, tuples, columns);
        }
    }

    /**
     * Binds the view to the table: builds the grid from {@link #createTable}, the JTable from
     * {@link #createGridTable} and the content from {@link #createPanel}. The grid is refreshed
     * after each command executed, undone or redone in the table's editing domain.
     */
    @Override
    public void bindDiagram(Diagram diagram, WidgetContext context) {
        unbind();
        this.diagram = diagram;
        this.viewContext = TransactionUtil.getEditingDomain(diagram);
        Table table = createTable(getTableView());
        this.grid = table.createGrid();
        if (viewContext != null) {
            // The grid lives in a resource of its own, outside the project's resource set, which
            // hands the table's editing domain to the commands made on its rows.
            Resource gridResource = new ResourceImpl(URI.createURI("grid:/" + System.identityHashCode(grid)));
            gridResource.eAdapters().add(new AdapterFactoryEditingDomain.EditingDomainProvider(viewContext));
            gridResource.getContents().add(grid);
        }
        this.adapterFactory = createAdapterFactory();
        TableRows.register(grid, adapterFactory);
        JTable jtable = createGridTable(adapterFactory, grid);
        this.viewer = new Viewer(jtable);
        TableBinder.applyWidths(jtable, getColumnWidthRatios());
        installMoveKeys(jtable);
        removeAll();
        add(createPanel(), BorderLayout.CENTER);
        if (viewContext != null) {
            commandStackListener = event -> {
                ProjectChangeEvent change = new ProjectChangeEvent(accessor);
                if (SwingUtilities.isEventDispatchThread()) {
                    refresh(change);
                } else {
                    SwingUtilities.invokeLater(() -> refresh(change));
                }
            };
            viewContext.getCommandStack().addCommandStackListener(commandStackListener);
        }
        revalidate();
    }

    private void unbind() {
        if (viewContext != null && commandStackListener != null) {
            viewContext.getCommandStack().removeCommandStackListener(commandStackListener);
        }
        commandStackListener = null;
    }

    /** Alt+Up and Alt+Down move the selected row up or down by one. */
    private void installMoveKeys(JTable table) {
        InputMap inputs = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), "moveRowUp");
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "moveRowDown");
        table.getActionMap().put("moveRowUp", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                moveRow(row, row - 1);
            }
        });
        table.getActionMap().put("moveRowDown", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                moveRow(row, row + 1);
            }
        });
    }

    /**
     * Moves the row at a table row to another row: the row decorator of the view's adapter factory
     * makes the model command (a MoveCommand on the grid's tuples), which runs on the domain's
     * command stack; the moved row is selected afterwards. A cell edit in progress ends first, in
     * its own row. Returns whether it ran.
     */
    public boolean moveRow(int row, int newRow) {
        stopEditing();
        JTable table = viewer == null ? null : (JTable) viewer.getComponent();
        if (table == null || row < 0 || newRow < 0 || row >= table.getRowCount() || newRow >= table.getRowCount()
                || row == newRow || viewContext == null) {
            return false;
        }
        Tuple tuple = getTuple(row);
        Object provider = adapterFactory.adapt((Object) grid, IEditingDomainItemProvider.class);
        if (!(provider instanceof IEditingDomainItemProvider)) {
            return false;
        }
        Command command = ((IEditingDomainItemProvider) provider).createCommand(grid, viewContext, MoveCommand.class,
                new CommandParameter(grid, TablePackage.Literals.GRID__TUPLES, tuple, table.convertRowIndexToModel(newRow)));
        if (command == null || !command.canExecute()) {
            return false;
        }
        int column = Math.max(0, table.getSelectedColumn());
        viewContext.getCommandStack().execute(command);
        if (newRow < table.getRowCount()) {
            table.changeSelection(newRow, column, false, false);
        }
        return true;
    }

    /**
     * Runs the grid's queries again, shows the result (the selection is kept where the rows still
     * are) and calls {@link #onModelChanged} with the change (null when none caused the refresh).
     */
    public void refresh(ProjectChangeEvent change) {
        if (grid == null || viewer == null) {
            return;
        }
        JTable table = (JTable) viewer.getComponent();
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        Set<Object> shown = shownObjects();
        grid.refresh();
        PropertyTableBase.fireChanged(table);
        // A row showing an object that no row showed before (a row just added) takes the selection.
        for (int i = 0; i < grid.getTuples().size(); i++) {
            if (!shown.containsAll(valuesOf(grid.getTuples().get(i)))) {
                row = table.convertRowIndexToView(i);
                break;
            }
        }
        if (row >= 0 && row < table.getRowCount() && column >= 0) {
            table.changeSelection(row, column, false, false);
        }
        onModelChanged(change);
    }

    /** The objects the grid's rows show. */
    private Set<Object> shownObjects() {
        Set<Object> shown = new HashSet<>();
        for (Tuple tuple : grid.getTuples()) {
            shown.addAll(valuesOf(tuple));
        }
        return shown;
    }

    private static List<Object> valuesOf(Tuple tuple) {
        List<Object> values = new ArrayList<>();
        for (Element element : tuple.getElements()) {
            values.add(element.getValue());
        }
        return values;
    }

    /** Called after the model has changed and the grid was refreshed; does nothing here. */
    public void onModelChanged(ProjectChangeEvent event) {
    }

    /** The definition of the grid: its row and column datasets; a table with none here. */
    protected Table createTable(net.dalvavo.notation.TableView tableView) {
        return TableFactory.eINSTANCE.createTable();
    }

    /** The adapter factory the cells and row commands use: the editing domain's. */
    protected AdapterFactory createAdapterFactory() {
        return AdapterFactories.getAdapterFactory(viewContext);
    }

    /** The JTable showing the grid, its cells edited through commands of the editing domain. */
    protected JTable createGridTable(AdapterFactory factory, Grid grid) {
        PropertyTableBase model = new PropertyTableBase(viewContext);
        model.setAdapterFactory(factory);
        model.setGrid(grid);
        return TableBinder.create(viewContext).withAdapterFactory(factory).withPropertyTable(model)
                .withEditHandler(new GridEditHandler(viewContext, this)).withInput(grid)
                .withOptions(getGridOptions()).listener(createSelectionListener())
                .bindTo(new ExtendedTable());
    }

    /**
     * The content: a panel stacking its children vertically, holding the table's scroll pane and,
     * when the view has one, its export button below it.
     */
    protected Container createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new StackLayout());
        panel.add(new JScrollPane(viewer.getComponent()));
        JButton exportButton = createHintWordButton();
        if (exportButton != null) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(exportButton);
            panel.add(buttons);
        }
        return panel;
    }

    /** The view's button that exports its table to a file, or null when it has none. */
    protected JButton createHintWordButton() {
        return null;
    }

    /**
     * Stacks the visible children top to bottom at the full width: each at its preferred height
     * (for that width), the scroll panes sharing the height left over.
     */
    private static final class StackLayout implements LayoutManager {
        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Dimension size = new Dimension();
            for (Component child : parent.getComponents()) {
                if (child.isVisible()) {
                    size.width = Math.max(size.width, child.getPreferredSize().width);
                    size.height += child.getPreferredSize().height;
                }
            }
            Insets insets = parent.getInsets();
            size.width += insets.left + insets.right;
            size.height += insets.top + insets.bottom;
            return size;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(0, 0);
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int left = parent.getHeight() - insets.top - insets.bottom;
            int scrollPanes = 0;
            for (Component child : parent.getComponents()) {
                if (child.isVisible() && child instanceof JScrollPane) {
                    scrollPanes++;
                } else if (child.isVisible()) {
                    child.setSize(width, child.getHeight());
                    left -= child.getPreferredSize().height;
                }
            }
            int y = insets.top;
            for (Component child : parent.getComponents()) {
                if (child.isVisible()) {
                    int height = child instanceof JScrollPane ? Math.max(0, left / scrollPanes) : child.getPreferredSize().height;
                    child.setBounds(insets.left, y, width, height);
                    y += height;
                }
            }
        }
    }

    /** The renderer of the grid's cells whose column has none of its own: plain text. */
    protected TableCellRenderer getRendererProvider() {
        return new DefaultTableCellRenderer();
    }

    /** The share of the width each column takes, or null for equal columns. */
    protected float[] getColumnWidthRatios() {
        return null;
    }

    /** The options the table builder applies to the JTable: the column width ratios. */
    protected float[] getGridOptions() {
        return getColumnWidthRatios();
    }

    /** Tells the editor's menus that the selection changed. */
    protected ListSelectionListener createSelectionListener() {
        return event -> {
            if (!event.getValueIsAdjusting()) {
                firePropertyChange("selection", null, getSelection());
            }
        };
    }

    /**
     * The model objects the selection stands for, as the property views show them; here the
     * selection itself (its row objects are the tuples).
     */
    protected Selection createRowSet(GridSelection selection) {
        return selection;
    }

    /** The selected model objects (see {@link #createRowSet}). */
    public Selection getModelSelection() {
        return createRowSet(viewer.getSelection());
    }

    /** Sets the cell's feature: the registry's (last) feature. */
    protected void bindFeature(PropertyCellDescriptor descriptor, ProviderRegistry provider) {
        List<EStructuralFeature> path = provider.getFeatures();
        descriptor.setFeature(path.get(path.size() - 1));
    }

    /** Sets the join's reference path: the registry's features. */
    protected void bindFeature(JoinReference join, ProviderRegistry provider) {
        for (EStructuralFeature feature : provider.getFeatures()) {
            join.getReferences().add((EReference) feature);
        }
    }

    @Override
    public GridSelection getSelection() {
        return viewer == null ? GridSelection.of(new int[0], new ArrayList<>(), new int[0]) : viewer.getSelection();
    }

    /** The grid and its JTable. */
    public Viewer getViewer() {
        return viewer;
    }

    /** The grid of the view. */
    public Grid getGrid() {
        return grid;
    }

    /** The row tuple shown at a row of the JTable (view index). */
    public Tuple getTuple(int row) {
        JTable table = (JTable) viewer.getComponent();
        return PropertyTableBase.tupleAt(table, table.convertRowIndexToModel(row));
    }

    @Override
    public Diagram getDiagram() {
        return diagram;
    }

    /** The table this view is bound to. */
    public net.dalvavo.notation.TableView getTableView() {
        return (net.dalvavo.notation.TableView) diagram;
    }

    /** The view's JTable (what an export of the view writes); the view itself before it is bound. */
    @Override
    public Component getComponent() {
        return viewer == null ? this : viewer.getComponent();
    }

    @Override
    public void setEditor(EditorPane editor) {
        this.editor = editor;
    }

    /** The editor showing this view. */
    public EditorPane getView() {
        return editor;
    }

    /** Does nothing here; subclasses react to their editor's activation. */
    @Override
    public void onViewChanged(EditorPane view) {
    }

    /** Ends a cell edit in progress, keeping the value typed. */
    public void stopEditing() {
        JTable table = viewer == null ? null : (JTable) viewer.getComponent();
        if (table != null && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }
}
