/*
 * Supplies the table parts that list tables use: a text renderer that shows the full text as a
 * tooltip, a one-line text editor, and ColumnDefinition, which tells an ElementTableModel how to
 * read, test and write a cell. A column goes through the row's PropertySource when the table model
 * gives one. Otherwise it uses the EObject feature named by the column's id, and writes go through
 * an undoable set command. The factory methods at the end build common kinds of column.
 */
package app.stamp.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import common.ItemProperty;
import common.PropertySource;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;

/** The cell renderers, cell editors and column definitions of the plug-in's tables. */
public final class CellEditors {

    private CellEditors() {
    }

    /** Shows a cell's value as text (the table model gives the text), multi-line text wrapped in a tooltip. */
    public static class ValueCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        public ValueCellRenderer(RowContext rowContext, ItemModel itemModel) {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The tooltip carries the full text of the cell; an empty value sets null, which
            // removes the tooltip.
            String text = value == null ? "" : value.toString();
            setToolTipText(text.isEmpty() ? null : text);
            return component;
        }
    }

    /** Edits a cell's value as one line of text; the table model writes it into the model. */
    public static class ValueCellEditor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        public ValueCellEditor(RowContext rowContext, ItemModel itemModel) {
            // The editor is a JTextField; DefaultCellEditor starts editing it on a double click.
            super(new JTextField());
        }
    }

    /**
     * A column of a list table: its id (the feature name or key the cells show), header, width
     * weight and whether its cells are editable or resizable.
     */
    public static class ColumnDefinition implements ElementTableModel.Column {
        /**
         * Used as both the property id and the feature name; it may be null.
         */
        private final Object id;
        /**
         * Defaults: an empty header, weight 1, not editable, and resizable.
         */
        private String header = "";
        private int weight = 1;
        private boolean editable;
        private boolean resizable = true;

        public ColumnDefinition(Object id) {
            this.id = id;
        }

        /**
         * Setters return this, so a column can be configured in one chained expression, for
         * example textColumn(...).setWeight(2).
         */
        public ColumnDefinition withHeader(String header) {
            this.header = header;
            return this;
        }

        public String getHeader() {
            return header;
        }

        public ColumnDefinition setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public int getWeight() {
            return weight;
        }

        public ColumnDefinition resizable(boolean resizable) {
            this.resizable = resizable;
            return this;
        }

        @Override
        public boolean isResizable() {
            return resizable;
        }

        /** Whether the cells hold several lines: the stand-in's cells show one line either way. */
        public ColumnDefinition setMultiline(boolean multiline) {
            return this;
        }

        public ColumnDefinition setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /** The renderer of the column's cells, or null for the table's default. */
        protected TableCellRenderer createCellRenderer(ItemModel model) {
            // A hook for subclasses; null lets the table use its default renderer for the cell's
            // class.
            return null;
        }

        @Override
        public TableCellRenderer getCellRenderer(ItemModel model) {
            return createCellRenderer(model);
        }

        /**
         * The property of a row's properties this column shows: the one with the column's id. A
         * row without properties shows its feature of that name.
         */
        protected ItemProperty findTextProperty(PropertySource item) {
            for (ItemProperty property : item.getProperties()) {
                // Ids are matched with equals; a null column id matches no property.
                if (property.getId() != null && property.getId().equals(id)) {
                    return property;
                }
            }
            return null;
        }

        private EStructuralFeature feature(Object element) {
            // Only an EObject row with a String id has a feature; a name that the row's class
            // lacks gives null.
            return element instanceof EObject && id instanceof String
                    ? ((EObject) element).eClass().getEStructuralFeature((String) id) : null;
        }

        @Override
        public Object getValue(ElementTableModel model, Object element) {
            // A row with a PropertySource is read only through it: the id of the matching property
            // is used, or else the column id itself is passed as the key.
            PropertySource source = model.getPropertySource(element);
            if (source != null) {
                ItemProperty property = findTextProperty(source);
                return source.getPropertyValue(property == null ? id : property.getId());
            }
            EStructuralFeature feature = feature(element);
            // For example, id "name" on an EObject row without a property source returns eGet of
            // its name feature; if there is no such feature the result is null.
            return feature == null ? null : ((EObject) element).eGet(feature);
        }

        /** Editable when set so, or when the row's property or attribute of the column can change. */
        @Override
        public boolean isEditable(ElementTableModel model, Object element) {
            PropertySource source = model.getPropertySource(element);
            if (source != null) {
                // The editable flag overrides the checks; otherwise a property row is editable
                // when a property with the column's id exists.
                return editable || findTextProperty(source) != null;
            }
            EStructuralFeature feature = feature(element);
            // Only attributes qualify, so reference features stay read-only unless editable is
            // set.
            return editable || feature instanceof EAttribute && feature.isChangeable() && !feature.isDerived();
        }

        /** Writes the value into the row's property, or its feature through a set command. */
        @Override
        public void setValue(ElementTableModel model, Object element, Object value) {
            PropertySource source = model.getPropertySource(element);
            if (source != null) {
                ItemProperty property = findTextProperty(source);
                // Property rows are written directly, not through the command stack.
                source.setPropertyValue(property == null ? id : property.getId(), value);
                return;
            }
            EStructuralFeature feature = feature(element);
            // Without an editing domain nothing is written; with one, the set runs on its command
            // stack and can be undone.
            if (feature != null && model.getEditingDomain() != null) {
                model.getEditingDomain().getCommandStack().execute(
                        SetCommand.create(model.getEditingDomain(), element, feature, value));
            }
        }
    }

    /**
     * A column whose cells show the property {@link #findTextProperty} picks among a row's
     * properties (e.g. the first of several names the row types give their text).
     */
    public static class ColumnRenderer extends ColumnDefinition {

        public ColumnRenderer() {
            // The id is null, so the inherited findTextProperty matches no property.
            super(null);
        }
    }

    /** A text column showing the feature of the row objects. */
    public static ColumnDefinition textColumn(String header, String feature) {
        // The editable flag stays off; its cells become editable through isEditable when the row
        // has a matching property or a changeable attribute of that name.
        return new ColumnDefinition(feature).withHeader(header);
    }

    /** A read-only column showing the text the labels give for the row objects. */
    public static ColumnDefinition labelled(String header, RenderContext labels) {
        return new ColumnDefinition(null) {
            @Override
            public Object getValue(ElementTableModel model, Object element) {
                // The value is the label text, so this column does not depend on its id, which is
                // null.
                return labels.getText(element);
            }

            @Override
            public boolean isEditable(ElementTableModel model, Object element) {
                return false;
            }
        }.withHeader(header);
    }

    /** A check box column showing the boolean property of the row objects with the key. */
    public static ColumnDefinition checkColumn(String header, Object key) {
        // The editable flag makes every cell in this column editable, whatever the row.
        return new ColumnDefinition(key).withHeader(header).setEditable(true);
    }
}
