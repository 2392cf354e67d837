/*
 * Stand-in for the host's Swing table builder (emf.edit.provider.swing): binds a JTable to a grid
 * of the table framework through a PropertyTableBase model, with cell edits run as commands of
 * the editing domain.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import app.GridEditHandler;
import app.stamp.ui.PropertyTableBase;
import common.GridTableCustomizer;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Grid;
import net.dalvavo.table.PropertyCellDescriptor;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/** A fluent builder binding a JTable to a grid: create(domain).with...(...).bindTo(table). */
public class TableBinder {

    private static final Map<JTable, ListSelectionListener> LISTENERS = new WeakHashMap<>();

    private final TransactionalEditingDomain domain;
    private AdapterFactory adapterFactory;
    private PropertyTableBase propertyTable;
    private GridEditHandler editHandler;
    private Object input;
    private float[] columnWidths;
    private boolean sortable;
    private boolean autoResize = true;
    private ListSelectionListener listener;
    private PropertyEditorFactory.Registry editorRegistry;
    private final List<ElementTableModel.Column> elementColumns = new ArrayList<>();
    private TableContentProvider contentProvider;
    private TableCellRenderer renderer;

    private TableBinder(TransactionalEditingDomain domain) {
        this.domain = domain;
    }

    /** A builder for tables whose edits run in the domain (a transactional one). */
    public static TableBinder create(EditingDomain domain) {
        return new TableBinder((TransactionalEditingDomain) domain);
    }

    public TableBinder withAdapterFactory(AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
        return this;
    }

    /** The table model; without one a PropertyTableBase on the domain is made. */
    public TableBinder withPropertyTable(PropertyTableBase propertyTable) {
        this.propertyTable = propertyTable;
        return this;
    }

    /** What writes the typed values into the model. */
    public TableBinder withEditHandler(GridEditHandler editHandler) {
        this.editHandler = editHandler;
        return this;
    }

    /** What the table shows: a grid. */
    public TableBinder withInput(Object input) {
        this.input = input;
        return this;
    }

    /** The share of the width each column takes (null: equal columns). */
    public TableBinder withOptions(float[] columnWidths) {
        this.columnWidths = columnWidths;
        return this;
    }

    /** The renderer of the cells whose column has none of its own. */
    public TableBinder renderers(TableCellRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    /** Whether the table takes no edits: the views bound here all take edits (false). */
    public TableBinder withReadOnly(boolean readOnly) {
        return this;
    }

    /** Whether a click on a header sorts the rows. */
    public TableBinder sortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    /** Whether the columns fill the table's width. */
    public TableBinder autoResize(boolean autoResize) {
        this.autoResize = autoResize;
        return this;
    }

    /** The editors of the columns whose cells show a feature with a factory in the registry. */
    public TableBinder withEditorRegistry(PropertyEditorFactory.Registry editorRegistry) {
        this.editorRegistry = editorRegistry;
        return this;
    }

    /** Adds a column of a table that shows elements (see {@link #withContentProvider}). */
    public TableBinder withColumn(ElementTableModel.Column column) {
        elementColumns.add(column);
        return this;
    }

    /**
     * Makes the table show elements instead of a grid: one row per element the provider gives for
     * the input, one column per {@link #withColumn} column.
     */
    public TableBinder withContentProvider(TableContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        return this;
    }

    /** Whether the item provider's own columns show beside the added ones: the stand-in shows the added ones only. */
    public TableBinder showDefaultColumns(boolean showDefaultColumns) {
        return this;
    }

    /** Told when the table's selection changes. */
    public TableBinder listener(ListSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sets the table's model to the grid's and applies the options; returns the table. */
    public JTable bindTo(JTable table) {
        if (contentProvider != null) {
            return bindElements(table);
        }
        PropertyTableBase model = propertyTable != null ? propertyTable : new PropertyTableBase(domain);
        if (adapterFactory != null) {
            model.setAdapterFactory(adapterFactory);
        }
        if (input instanceof Grid) {
            model.setGrid((Grid) input);
        }
        model.setEditHandler(editHandler);
        table.setModel(model);
        if (renderer != null) {
            table.setDefaultRenderer(Object.class, renderer);
        }
        table.setAutoCreateRowSorter(sortable);
        table.setAutoResizeMode(autoResize ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        applyWidths(table, columnWidths);
        model.installCellEditors(table);
        installRegistryEditors(table, model);
        if (listener != null) {
            table.getSelectionModel().addListSelectionListener(listener);
            table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
            LISTENERS.put(table, listener);
        }
        return table;
    }

    /** Binds a new JTable (see {@link #bindTo}). */
    public JTable build() {
        return bindTo(new JTable());
    }

    /** Binds the JTable the customizer makes (see {@link #bindTo}). */
    public JTable build(GridTableCustomizer customizer) {
        return bindTo(customizer.createTable());
    }

    /** Binds the table to the content provider's elements for the input, through an ElementTableModel. */
    private JTable bindElements(JTable table) {
        ElementTableModel model = new ElementTableModel(domain, adapterFactory, contentProvider, elementColumns);
        model.setResult(input);
        model.refresh();
        model.install(table);
        table.setAutoCreateRowSorter(sortable);
        table.setAutoResizeMode(autoResize ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
        applyWidths(table, columnWidths);
        if (listener != null) {
            table.getSelectionModel().addListSelectionListener(listener);
            LISTENERS.put(table, listener);
        }
        return table;
    }

    /** Gives the columns of registered features the registry's editors. */
    private void installRegistryEditors(JTable table, PropertyTableBase model) {
        if (editorRegistry == null || model.getGrid() == null) {
            return;
        }
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            CellDescriptor descriptor = model.getCellDescriptor(column.getModelIndex());
            if (descriptor instanceof PropertyCellDescriptor) {
                PropertyEditorFactory factory = editorRegistry.getFactory(((PropertyCellDescriptor) descriptor).getFeature());
                if (factory != null) {
                    column.setCellEditor(factory.createCellEditor(model.getGrid(), null));
                }
            }
        }
    }

    /** Gives each column its share of a 1000 pixel width (the table then fills its width). */
    public static void applyWidths(JTable table, float[] widths) {
        if (widths == null) {
            return;
        }
        for (int i = 0; i < widths.length && i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(Math.max(10, Math.round(widths[i] * 1000)));
        }
    }

    /** Detaches a table bound by {@link #bindTo}: it shows no grid any more. */
    public static void unbind(JTable table) {
        ListSelectionListener listener = LISTENERS.remove(table);
        if (listener != null) {
            table.getSelectionModel().removeListSelectionListener(listener);
            table.getColumnModel().getSelectionModel().removeListSelectionListener(listener);
        }
        if (table.getModel() instanceof ElementTableModel) {
            ((ElementTableModel) table.getModel()).dispose();
        }
        table.setModel(new DefaultTableModel());
    }
}
