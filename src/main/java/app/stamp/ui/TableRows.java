/*
 * Creates row tuples for a grid and the commands that insert them. A view registers its adapter
 * factory for the grid it shows. createRow builds a detached tuple with one empty element per
 * query of the matching row dataset. createInsertCommand asks the registered factory's item
 * provider for the grid's add command, so a decorator such as TableItemProviderDecorator can turn
 * it into a model command; otherwise it falls back to a plain add of the tuple to the grid.
 */
package app.stamp.ui;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.Element;
import net.dalvavo.table.Grid;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.TablePackage;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/** Makes new rows of a grid and the commands that insert them. */
public final class TableRows {

    /**
     * Weak keys let a grid's entry go once nothing else holds the grid; registering the same grid
     * again replaces its factory.
     */
    private static final Map<Grid, AdapterFactory> FACTORIES = new WeakHashMap<>();

    private TableRows() {
    }

    /** Records the adapter factory of the view showing the grid (its row commands). */
    public static void register(Grid grid, AdapterFactory factory) {
        FACTORIES.put(grid, factory);
    }

    /**
     * A new row tuple, not yet in the grid, with an empty element per query of the grid's row
     * dataset (of the reference row's dataset when referenceRow is a row index; -1 for none).
     */
    public static Tuple createRow(Grid grid, int referenceRow) {
        // The tuple's class is looked up by name in the table package and instantiated through the
        // table factory.
        Tuple row = (Tuple) TableFactory.eINSTANCE.create((EClass) TablePackage.eINSTANCE.getEClassifier("Tuple"));
        Object dataset = null;
        // A valid reference row lends its dataset, read reflectively through the tuple class's
        // dataset feature. Otherwise the table's first row dataset is used, and with neither the
        // dataset stays null.
        if (referenceRow >= 0 && referenceRow < grid.getTuples().size()) {
            dataset = grid.getTuples().get(referenceRow).eGet(row.eClass().getEStructuralFeature("dataset"));
        } else if (grid.getTable() != null && !grid.getTable().getRowDatasets().isEmpty()) {
            dataset = grid.getTable().getRowDatasets().get(0);
        }
        // Example: a dynamic dataset with 3 queries gives 3 elements; a dynamic dataset with no
        // queries, any other dataset, or none, still gives 1.
        int size = dataset instanceof DynamicDataset ? Math.max(1, ((DynamicDataset) dataset).getQueries().size()) : 1;
        row.eSet(row.eClass().getEStructuralFeature("dataset"), dataset);
        for (int i = 0; i < size; i++) {
            row.getElements().add((Element) TableFactory.eINSTANCE.create((EClass) TablePackage.eINSTANCE.getEClassifier("Element")));
        }
        return row;
    }

    /**
     * The command inserting the row at the index: the model command the view's row decorator makes
     * for it (the grid shows the new row once its queries find it), or a plain add to the grid when
     * no view decorates the grid.
     */
    public static Command createInsertCommand(EditingDomain domain, Grid grid, Tuple row, int index) {
        AdapterFactory factory = FACTORIES.get(grid);
        // The factory is asked for an editing domain item provider, which a
        // TableDecoratorAdapterFactory answers with its grid decorator.
        Object provider = factory == null ? null : factory.adapt((Object) grid, IEditingDomainItemProvider.class);
        // The row goes in as a singleton collection at the requested index, the form the decorator
        // reads.
        CommandParameter parameter = new CommandParameter(grid, TablePackage.Literals.GRID__TUPLES, Collections.singleton(row), index);
        if (provider instanceof IEditingDomainItemProvider) {
            return ((IEditingDomainItemProvider) provider).createCommand(grid, domain, AddCommand.class, parameter);
        }
        // Without a domain no plain add can be built, so the result cannot execute.
        return domain == null ? UnexecutableCommand.INSTANCE : AddCommand.create(domain, grid, TablePackage.Literals.GRID__TUPLES, row, index);
    }
}
