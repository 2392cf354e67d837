/*
 * Stand-in for the host's table model of bound tables (emf.edit.provider.swing): one row per
 * element the content provider gives for the input, one column per column definition.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import app.stamp.ui.ItemModel;
import common.PropertySource;

import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The model of a table bound to an input: the rows are the content provider's elements for the
 * input (read again by {@link #refresh()}, which runs after every command of the domain), the
 * columns are {@link Column}s that read and write a row's element.
 */
public class ElementTableModel extends AbstractTableModel implements ItemModel {

    private static final long serialVersionUID = 1L;

    /** A column of a bound table: its header, and how it reads and writes a row's element. */
    public interface Column {

        /** The column header. */
        String getHeader();

        /** The value the cell of the element shows. */
        Object getValue(ElementTableModel model, Object element);

        /** Whether the cell of the element can be edited. */
        boolean isEditable(ElementTableModel model, Object element);

        /** Writes an edited value into the element (through a command of the model's domain). */
        void setValue(ElementTableModel model, Object element, Object value);

        /** The renderer of the column's cells, or null for the model's text renderer. */
        default TableCellRenderer getCellRenderer(ItemModel model) {
            return null;
        }

        /** The share of the table's width the column takes, relative to the other columns. */
        default int getWeight() {
            return 1;
        }

        /** Whether the user can drag the column's width. */
        default boolean isResizable() {
            return true;
        }
    }

    private final transient TransactionalEditingDomain domain;
    private final transient AdapterFactory adapterFactory;
    private final transient TableContentProvider contentProvider;
    private final transient List<Column> columns;
    private final transient CommandStackListener refresher;
    private transient Object result;
    private transient List<Object> rows = Collections.emptyList();

    public ElementTableModel(TransactionalEditingDomain domain, AdapterFactory adapterFactory,
            TableContentProvider contentProvider, List<? extends Column> columns) {
        this.domain = domain;
        this.adapterFactory = adapterFactory;
        this.contentProvider = contentProvider;
        this.columns = new ArrayList<>(columns);
        this.refresher = event -> {
            if (SwingUtilities.isEventDispatchThread()) {
                refresh();
            } else {
                SwingUtilities.invokeLater(this::refresh);
            }
        };
        if (domain != null) {
            domain.getCommandStack().addCommandStackListener(refresher);
        }
    }

    @Override
    public TransactionalEditingDomain getEditingDomain() {
        return domain;
    }

    @Override
    public AdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    public TableContentProvider getContentProvider() {
        return contentProvider;
    }

    /** The input the rows are read for. */
    public Object getResult() {
        return result;
    }

    /** Sets the input; {@link #refresh()} reads its rows. */
    public void setResult(Object result) {
        this.result = result;
    }

    /** Reads the rows again from the content provider. */
    public void refresh() {
        rows = result == null ? Collections.emptyList() : new ArrayList<>(contentProvider.getElements(result));
        fireTableDataChanged();
    }

    /**
     * Shows the rows in the table: sets this model, edits values as their text, and gives each
     * column its renderer (the column's own, else one showing values as text) and a width by its
     * weight.
     */
    public void install(JTable table) {
        table.setModel(this);
        table.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellEditorComponent(JTable editedTable, Object value,
                    boolean isSelected, int row, int column) {
                return super.getTableCellEditorComponent(editedTable, getText(value), isSelected, row, column);
            }
        });
        int total = 0;
        for (Column column : columns) {
            total += Math.max(1, column.getWeight());
        }
        int width = Math.max(table.getWidth(), 500);
        for (int i = 0; i < columns.size() && i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn tableColumn = table.getColumnModel().getColumn(i);
            TableCellRenderer renderer = columns.get(i).getCellRenderer(this);
            if (renderer == null && getColumnClass(i) != Boolean.class) {
                renderer = new TextRenderer();
            }
            if (renderer != null) {
                tableColumn.setCellRenderer(renderer);
            }
            tableColumn.setPreferredWidth(width * Math.max(1, columns.get(i).getWeight()) / Math.max(1, total));
            tableColumn.setResizable(columns.get(i).isResizable());
        }
    }

    /** The text a cell value shows: a property value's, a model object's label, a list's labels joined. */
    public String getText(Object value) {
        if (value instanceof ItemPropertyDescriptor.PropertyValueWrapper) {
            return getText(((ItemPropertyDescriptor.PropertyValueWrapper) value).getEditableValue(null));
        }
        if (value instanceof Collection) {
            StringBuilder text = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                text.append(text.length() == 0 ? "" : ", ").append(getText(item));
            }
            return text.toString();
        }
        if (value instanceof EObject && adapterFactory != null) {
            return new AdapterFactoryItemDelegator(adapterFactory).getText(value);
        }
        return value == null ? "" : value.toString();
    }

    /** Shows a cell value as the model's text of it; a truth value as a check box. */
    private class TextRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value instanceof Boolean) {
                return table.getDefaultRenderer(Boolean.class).getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(ElementTableModel.this.getText(value));
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return !rows.isEmpty() && getValueAt(0, column) instanceof Boolean ? Boolean.class : Object.class;
    }

    /** Stops following the domain's commands; the model is no longer shown. */
    public void dispose() {
        if (domain != null) {
            domain.getCommandStack().removeCommandStackListener(refresher);
        }
    }

    /** The element of a row. */
    public Object getElementAt(int row) {
        return rows.get(row);
    }

    /** The row of an element, or -1 when it is not shown. */
    public int indexOf(Object element) {
        return rows.indexOf(element);
    }

    /** The properties of an element, when the content provider is an item provider; else null. */
    public PropertySource getPropertySource(Object element) {
        return contentProvider instanceof ItemProvider ? ((ItemProvider) contentProvider).getPropertySource(element) : null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        String header = columns.get(column).getHeader();
        return header == null ? "" : header;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).getValue(this, rows.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return columns.get(column).isEditable(this, rows.get(row));
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        columns.get(column).setValue(this, rows.get(row), value);
    }
}
