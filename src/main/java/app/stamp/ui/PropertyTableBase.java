/*
 * Adapts a grid to a Swing table model: row indices select the grid's tuples, column indices
 * select the entries of grid.getThird(), and each cell is read through the column tuple's cell
 * descriptor. getValueAt turns raw values into display text with toText, except single-valued
 * boolean features, which are wrapped for check-box renderers. Edits pass through isCellEditable
 * and setValueAt, which turn typed names into model objects for reference columns and hand the
 * value to a GridEditHandler. setGrid must come before any per-cell call, and installCellEditors
 * fills editorColumns, which isCellEditable reads for native columns.
 */
package app.stamp.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import app.GridEditHandler;
import net.dalvavo.table.CellDescriptor;
import net.dalvavo.table.Grid;
import net.dalvavo.table.NativeCellDescriptor;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The table model of a grid: a row per row tuple, a column per column tuple, each cell's value
 * read through the column's cell descriptor. Model objects show as their item label, lists as
 * their labels joined by commas. Typed values are written back through the edit handler, as
 * commands of the editing domain.
 */
public class PropertyTableBase extends AbstractTableModel implements ItemModel, ColumnModel {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to the fallback GridEditHandler in setValueAt and handed to the hooks through
     * getEditingDomain.
     */
    private final transient TransactionalEditingDomain domain;
    /**
     * Used for item labels in toText and for the boolean wrapper; while it is null, model objects
     * fall back to plainLabel.
     */
    private transient AdapterFactory adapterFactory;
    /**
     * Null until setGrid: the counts read 0 while it is null, but the per-index accessors need it
     * set.
     */
    private transient Grid grid;
    /**
     * Optional; while it is null, setValueAt builds a new GridEditHandler on each call.
     */
    private transient GridEditHandler editHandler;

    public PropertyTableBase(TransactionalEditingDomain domain) {
        this.domain = domain;
    }

    @Override
    public TransactionalEditingDomain getEditingDomain() {
        return domain;
    }

    @Override
    public AdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    public void setAdapterFactory(AdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        // Fires no event, so after replacing the grid call fireChanged or a fire method to make
        // the table re-read its size and columns.
        this.grid = grid;
    }

    public void setEditHandler(GridEditHandler editHandler) {
        this.editHandler = editHandler;
    }

    /** The row tuple of a model row. */
    public Tuple getTuple(int row) {
        // The row is a model index; one outside 0 to getRowCount() - 1 throws from the tuple list.
        return grid.getTuples().get(row);
    }

    /** The column tuple of a model column. */
    public Tuple getColumnTuple(int column) {
        return grid.getThird().get(column);
    }

    /** The cell descriptor of a model column. */
    public CellDescriptor getCellDescriptor(int column) {
        // The descriptor is looked up by column tuple and may be null where the grid has none;
        // callers treat null as a cell with no value and no feature.
        return grid.getCellDescriptor(getColumnTuple(column));
    }

    @Override
    public int getRowCount() {
        // Reads 0 without a grid, so a JTable can be built on this model before setGrid.
        return grid == null ? 0 : grid.getTuples().size();
    }

    @Override
    public int getColumnCount() {
        return grid == null ? 0 : grid.getThird().size();
    }

    @Override
    public String getColumnName(int column) {
        return grid.getColumnLabel(getColumnTuple(column));
    }

    @Override
    public Class<?> getColumnClass(int column) {
        EStructuralFeature feature = featureOf(column);
        // Only a single-valued feature whose type has the primitive boolean instance class gets
        // Boolean: a java.lang.Boolean-typed or many-valued feature stays Object and is shown as
        // text.
        if (feature != null && !feature.isMany() && feature.getEType().getInstanceClass() == boolean.class) {
            return Boolean.class;
        }
        return Object.class;
    }

    /** The cell's value as stored in the model (an EObject, a list, a string ...). */
    public Object getRawValue(int row, int column) {
        CellDescriptor descriptor = getCellDescriptor(column);
        // A column with no descriptor reads null, which toText shows as the empty string.
        return descriptor == null ? null : descriptor.getValue(getTuple(row), getColumnTuple(column));
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value = getRawValue(row, column);
        if (Boolean.class == getColumnClass(column)) {
            // a truth value goes out as a property value, as the check box renderers read it
            Boolean truth = Boolean.TRUE.equals(value);
            // The row tuple becomes the wrapper's object, and toString is overridden so that any
            // text rendering of the cell reads true or false.
            return new ItemPropertyDescriptor.PropertyValueWrapper(adapterFactory, getTuple(row), truth, null) {
                @Override
                public String toString() {
                    return truth.toString();
                }
            };
        }
        return toText(value);
    }

    /** The text of a value: a model object's item label, a list's labels joined by commas. */
    public String toText(Object value) {
        if (value == null) {
            return "";
        }
        // Items are converted one by one through this method, so [A, B] gives "A, B", an empty
        // list gives "" and a nested list appears flattened into the same comma-joined text.
        if (value instanceof Collection) {
            List<String> texts = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                texts.add(toText(item));
            }
            return String.join(", ", texts);
        }
        // The adapter factory's item label provider takes precedence; without one, model objects
        // use plainLabel and every other value its toString.
        if (value instanceof EObject && adapterFactory != null) {
            Object provider = adapterFactory.adapt(value, IItemLabelProvider.class);
            if (provider instanceof IItemLabelProvider) {
                return ((IItemLabelProvider) provider).getText(value);
            }
        }
        if (value instanceof EObject) {
            return plainLabel((EObject) value);
        }
        return value.toString();
    }

    /**
     * A cell is editable when its descriptor's feature is a changeable single attribute of the
     * row's element and the descriptor was not set read-only.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        CellDescriptor descriptor = getCellDescriptor(column);
        if (descriptor instanceof NativeCellDescriptor) {
            // A native cell is edited only by the editor the hooks gave its column (e.g. a dialog).
            return editorColumns.contains(column);
        }
        // A descriptor that is neither native nor a property descriptor is never editable.
        if (!(descriptor instanceof PropertyCellDescriptor)) {
            return false;
        }
        // The descriptor's "editable" attribute has three states: unset leaves the decision to the
        // feature checks, true allows editing, any other set value forbids it; being set is also
        // what opens single references below.
        EStructuralFeature editable = descriptor.eClass().getEStructuralFeature("editable");
        if (descriptor.eIsSet(editable) && !Boolean.TRUE.equals(descriptor.eGet(editable))) {
            return false;
        }
        EStructuralFeature feature = featureOf(column);
        // Non-containment reference lists are edited as comma-separated names, which setValueAt
        // resolves.
        boolean referenceList = feature instanceof EReference && feature.isMany()
                && !((EReference) feature).isContainment();
        // A single reference is edited (by typing the name of its new value) only where the
        // descriptor was made editable.
        boolean chosenReference = feature instanceof EReference && !feature.isMany()
                && !((EReference) feature).isContainment() && descriptor.eIsSet(editable);
        // Passes single-valued attributes, non-containment reference lists, and non-containment
        // single references whose descriptor sets editable; a null feature, a containment, an
        // attribute list or an unchangeable feature is refused here.
        if (!(feature instanceof EAttribute || referenceList || chosenReference) || feature.isMany() && !referenceList || !feature.isChangeable()) {
            return false;
        }
        PropertyCellDescriptor property = (PropertyCellDescriptor) descriptor;
        Tuple tuple = getTuple(row);
        // The query index picks the tuple element that owns the feature; an index past the tuple's
        // size means there is no owner and no edit.
        int index = property.getQueryIndex();
        EObject target = index < tuple.getElements().size() ? tuple.getValue(index) : null;
        // The owner's class must have the feature among all its features, inherited ones included,
        // so in rows of mixed element types only the rows where the feature applies are editable.
        return target != null && target.eClass().getEAllStructuralFeatures().contains(feature);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        CellDescriptor descriptor = getCellDescriptor(column);
        EStructuralFeature feature = featureOf(column);
        // Typed text for a reference list becomes the objects resolveNames finds: "A, B" with only
        // A known gives [A].
        if (value instanceof String && feature instanceof EReference && feature.isMany()) {
            value = resolveNames((String) value, (EReference) feature, getTuple(row));
        } else if (value instanceof String && feature instanceof EReference) {
            List<Object> named = resolveNames((String) value, (EReference) feature, getTuple(row));
            value = named.isEmpty() ? null : named.get(0);
        }
        // The fallback handler is built on the same editing domain for every call that finds no
        // installed handler.
        GridEditHandler handler = editHandler != null ? editHandler : new GridEditHandler(domain, null);
        handler.setValue(descriptor, getTuple(row), getColumnTuple(column), value);
    }

    /**
     * The objects a typed list of names stands for: for each comma-separated name, the first object
     * of the reference's type in the row's model whose label is that name (unknown names are left
     * out).
     */
    private List<Object> resolveNames(String text, EReference reference, Tuple row) {
        List<Object> result = new ArrayList<>();
        EObject anyObject = null;
        // The first non-null element of the row is enough to find the model, since all candidates
        // are searched under its root container.
        for (int i = 0; i < row.getElements().size() && anyObject == null; i++) {
            anyObject = row.getValue(i);
        }
        // A row without elements resolves nothing, so the cell gets an empty list or null.
        if (anyObject == null) {
            return result;
        }
        EObject root = EcoreUtil.getRootContainer(anyObject);
        // Names are split on commas and trimmed; blank entries, such as the middle one of "A,,B",
        // are skipped.
        for (String name : text.split(",")) {
            String wanted = name.trim();
            if (wanted.isEmpty()) {
                continue;
            }
            // Candidates come in eAllContents order, so when two objects share a name the first in
            // containment order wins; the break ends the search at that match.
            for (Iterator<EObject> it = root.eAllContents(); it.hasNext();) {
                EObject candidate = it.next();
                // Objects already chosen are passed over, so "A, A" over two objects named A
                // yields both objects rather than the first one twice; a name matches on the name
                // attribute, the id attribute or the shown label.
                if (reference.getEReferenceType().isInstance(candidate) && !result.contains(candidate)
                        && (wanted.equals(attributeText(candidate, "name")) || wanted.equals(attributeText(candidate, "id"))
                                || wanted.equals(toText(candidate)))) {
                    result.add(candidate);
                    break;
                }
            }
        }
        return result;
    }

    /** The name of a model object, else its id, else its description, else its class name. */
    public static String plainLabel(EObject object) {
        // Empty strings count as missing, so an object whose name is "" falls through to its id;
        // with none of the three set, the EClass name is returned.
        String name = attributeText(object, "name");
        if (name != null && !name.isEmpty()) {
            return name;
        }
        String id = attributeText(object, "id");
        if (id != null && !id.isEmpty()) {
            return id;
        }
        String description = attributeText(object, "description");
        return description != null && !description.isEmpty() ? description : object.eClass().getName();
    }

    private static String attributeText(EObject object, String name) {
        // Only attributes are read: a reference of that name, a missing feature or a null value
        // all give null.
        EStructuralFeature feature = object.eClass().getEStructuralFeature(name);
        Object value = feature instanceof EAttribute ? object.eGet(feature) : null;
        return value == null ? null : value.toString();
    }

    private EStructuralFeature featureOf(int column) {
        // Null without a grid or for any non-property descriptor; callers read null as "no
        // feature": column class Object, kind 0, not editable.
        CellDescriptor descriptor = grid == null ? null : getCellDescriptor(column);
        return descriptor instanceof PropertyCellDescriptor ? ((PropertyCellDescriptor) descriptor).getFeature() : null;
    }

    /** The renderer of a column's cells, or null for the table's default; none here. */
    protected TableCellRenderer createRenderer(RowContext rowContext, ItemModel itemModel) {
        // Subclasses override this; a null result leaves the column's current renderer untouched
        // in installCellEditors.
        return null;
    }

    /** The editor of a column's cells, or null for the table's default; none here. */
    protected TableCellEditor createEditor(RowContext rowContext, ItemModel itemModel) {
        // A non-null result also puts the column into editorColumns, which is what makes native
        // cells editable.
        return null;
    }

    /**
     * The kind of a column's cells: 0 a single value of the row's element, 1 a list of values,
     * 2 a reference to another model object, 3 and up the cells computed by native cell classes
     * (the first such column 3, the next 4 ...).
     */
    public int getCellKind(int column) {
        CellDescriptor descriptor = getCellDescriptor(column);
        if (descriptor instanceof NativeCellDescriptor) {
            // Native columns are numbered by how many native columns come before them: with native
            // descriptors at columns 1 and 4, column 1 is kind 3 and column 4 is kind 4.
            int kind = 3;
            for (int i = 0; i < column; i++) {
                kind += getCellDescriptor(i) instanceof NativeCellDescriptor ? 1 : 0;
            }
            return kind;
        }
        EStructuralFeature feature = featureOf(column);
        // References are checked before many-ness, so a reference list is kind 2, not 1.
        if (feature instanceof EReference) {
            return 2;
        }
        return feature != null && feature.isMany() ? 1 : 0;
    }

    /** Where the cells of a column sit, as the renderer and editor hooks get it. */
    public RowContext getRowContext(int column) {
        // The kind is computed once here, so the context keeps that value even if the grid changes
        // later.
        int kind = getCellKind(column);
        return new RowContext() {
            @Override
            public Cell getCell() {
                return () -> kind;
            }

            @Override
            public Column getColumn() {
                return () -> column;
            }
        };
    }

    /** The model columns the hooks gave an editor. */
    private final Set<Integer> editorColumns = new HashSet<>();

    /** Gives each column of the table the renderer and editor of the hooks (where they give one). */
    public void installCellEditors(JTable table) {
        // View columns are walked but each is asked for by its model index, so a column the user
        // moved still gets the hooks for its own data.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            RowContext context = getRowContext(column.getModelIndex());
            TableCellRenderer renderer = createRenderer(context, this);
            if (renderer != null) {
                column.setCellRenderer(renderer);
            }
            TableCellEditor editor = createEditor(context, this);
            if (editor != null) {
                // Model indices are only ever added to the set here, so an index stays marked
                // across later installs.
                editorColumns.add(column.getModelIndex());
                column.setCellEditor(editor);
            }
        }
        // Runs after every renderer and editor is set, with this model passed both as the column
        // model and as the item model.
        configureColumns(table.getColumnModel(), this, this);
    }

    /** Adjusts the table's columns once their renderers and editors are set; nothing here. */
    protected void configureColumns(TableColumnModel columnModel, ColumnModel model,
            ItemModel itemModel) {
    }

    /** The row tuple at a model row of a table whose model is a PropertyTableBase, else null. */
    public static Tuple tupleAt(JTable table, int row) {
        TableModel model = table.getModel();
        // A negative or too-large row, such as -1 when nothing is selected, gives null instead of
        // throwing.
        return model instanceof PropertyTableBase && row >= 0 && row < model.getRowCount()
                ? ((PropertyTableBase) model).getTuple(row) : null;
    }

    /** Tells a table whose model is a PropertyTableBase that the rows changed. */
    public static void fireChanged(JTable table) {
        if (table.getModel() instanceof PropertyTableBase) {
            PropertyTableBase model = (PropertyTableBase) table.getModel();
            // A changed column count means the grid's columns changed; the structure event makes
            // the JTable rebuild its columns by default, which drops the hooks' renderers and
            // editors, so they are installed again.
            if (model.getColumnCount() != table.getColumnModel().getColumnCount()) {
                model.fireTableStructureChanged();
                model.installCellEditors(table);
            } else {
                // With the same column count only the cell data is re-read, and the installed
                // renderers and editors stay.
                model.fireTableDataChanged();
            }
        }
    }
}
