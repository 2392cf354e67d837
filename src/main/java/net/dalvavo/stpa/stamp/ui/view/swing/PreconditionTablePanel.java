/*
 * Table view that lists the preconditions found below an STPA analysis, with an id column and a
 * name column and single-cell selection. createTable builds a recursive, unique query for
 * Precondition objects as the rows and fixes the two property columns. createAdapterFactory wraps
 * the domain's adapter factory so that adding a row creates a Precondition in the analysis's
 * preconditions and moving a row becomes a MoveCommand on that list. createRowSet turns a
 * selection that has columns into the preconditions of the selected tuples.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.AdapterFactories;
import app.stamp.ui.DiagramSelections;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.TableDecoratorAdapterFactory;
import app.stamp.ui.TableItemProviderDecorator;
import app.stamp.ui.UiMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ObjectGridSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.Precondition;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.PreconditionTable;
import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.Element;
import net.dalvavo.table.ElementSet;
import net.dalvavo.table.FixedDataset;
import net.dalvavo.table.Grid;
import net.dalvavo.table.ObjectDataQuery;
import net.dalvavo.table.ObjectElement;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class PreconditionTablePanel extends GuideTablePanel {
    /**
     * bindDiagram メソッドのオーバーライド.
     * JTableを単一セル選択が可能なモードに変更する.
     */
    @Override
    public void bindDiagram(Diagram diagram, WidgetContext context) {
        // The superclass binds first, so the viewer's JTable exists before its selection settings
        // are changed.
        super.bindDiagram(diagram, context);
        JTable table = (JTable) getViewer().getComponent();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
    }

    protected float[] getColumnWidthRatios() {
        // The id column takes a tenth of the width and the name column the rest.
        return new float[] { 0.1f, 0.9f };
    }

    protected Table createTable(TableView tableView) {
        STPAAnalysis analysis = ((PreconditionTable) tableView).getStpaAnalysis();

        ObjectDataQuery query = TableFactory.eINSTANCE.createObjectDataQuery();
        query.getSources().add(analysis);
        query.setElementType(STAMPPackage.Literals.PRECONDITION);
        // The recursive search also finds preconditions nested below the analysis, and unique
        // drops repeats.
        query.setRecursive(true);
        query.setUnique(true);

        DynamicDataset dataset = TableFactory.eINSTANCE.createDynamicDataset();
        dataset.getQueries().addAll(Arrays.asList(query));

        // make id column
        ObjectElement idColumn = TableFactory.eINSTANCE.createObjectElement();
        idColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.precondition_table_id_label));

        PropertyCellDescriptor idCell = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // indexOf gives 0 for the only query, so the id cells read from that query's
        // preconditions.
        idCell.setQueryIndex(dataset.getQueries().indexOf(query));
        bindFeature(idCell, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        idCell.setMultiValued(false);
        idColumn.setCellDescriptor(idCell);

        // make name column
        ObjectElement nameColumn = TableFactory.eINSTANCE.createObjectElement();
        nameColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.precondition_table_name_label));

        PropertyCellDescriptor nameCell = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // Same query index as the id cell, so both columns show the same row objects.
        nameCell.setQueryIndex(dataset.getQueries().indexOf(query));
        bindFeature(nameCell, ProviderRegistry.forFeature(STAMPPackage.Literals.NAMED_ELEMENT__NAME));
        nameCell.setMultiValued(false);
        nameColumn.setCellDescriptor(nameCell);

        // ElementSet => Column
        ElementSet elementSet = TableFactory.eINSTANCE.createElementSet();
        elementSet.getElements().addAll(Arrays.asList(idColumn, nameColumn));

        // Columns come from a fixed set and rows from the dynamic query, so the rows follow the
        // model while the columns stay id and name.
        FixedDataset fixed = TableFactory.eINSTANCE.createFixedDataset();
        fixed.getElementSets().add(elementSet);

        Table table = TableFactory.eINSTANCE.createTable();
        table.getColumnDatasets().add(fixed);
        table.getRowDatasets().add(dataset);
        return table;
    }

    protected AdapterFactory createAdapterFactory() {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getTableView());
        STPAAnalysis analysis = ((PreconditionTable) getTableView()).getStpaAnalysis();
        return new TableDecoratorAdapterFactory(AdapterFactories.getAdapterFactory(domain)) {
            protected IItemProviderDecorator createItemProviderDecorator() {
                return new TableItemProviderDecorator(this) {
                    protected Command createAddCommand(Grid owner, Tuple tuple, EditingDomain domain) {
                        return createAddRowCommand(tuple);
                    }

                    protected Command createMoveCommand(EObject object, Tuple row, int newIndex, EditingDomain domain) {
                        return createMoveRowCommand(object, row, newIndex, domain);
                    }
                };
            }

            // The new precondition is stored in the tuple's first element at once; the returned
            // command adds it to the analysis's preconditions when executed.
            protected Command createAddRowCommand(Tuple tuple) {
                Precondition precondition = STAMPFactory.eINSTANCE.createPrecondition();
                Element firstElement = tuple.getElements().get(0);
                firstElement.setValue(precondition);
                EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(analysis);
                CommandParameter param = new CommandParameter(analysis, STAMPPackage.Literals.STPA_ANALYSIS__PRECONDITIONS, precondition);
                return CreateChildCommand.create(domain, analysis, param, Collections.singleton(analysis));
            }

            // The grid position is turned into a list index. If row 2 of the grid shows the
            // precondition at index 4 of its owning analysis's preconditions, the moved object goes
            // to index 4.
            protected Command createMoveRowCommand(EObject object, Tuple row, int newIndex, EditingDomain domain) {
                // The target precondition is the one the grid shows at newIndex, and the owner
                // list is read from that precondition's own analysis, not from the queried one.
                Precondition precondition = (Precondition) PreconditionTablePanel.this.grid.getTuples().get(newIndex).getValue(0);
                STPAAnalysis owner = precondition.getAnalysis();
                int index = owner.getPreconditions().indexOf(precondition);
                // The object that moves is the first value of the dragged row.
                EObject movedObject = row.getValue(0);
                return MoveCommand.create(AdapterFactoryEditingDomain.getEditingDomainFor(owner), owner, STAMPPackage.Literals.STPA_ANALYSIS__PRECONDITIONS, movedObject, index);
            }
        };
    }

    // 列がある場合、各Tupleの先頭の値からモデルを生成
    @Override
    protected Selection createRowSet(GridSelection source) {
        ColumnSelection columns = source.getColumnSelection();
        // When no column is selected, the superclass builds the selection.
        if (columns.getIndices().length > 0) {

            List preconditions = new ArrayList<>(source.size());
            // Only Tuple entries are kept, each adds its first value, and the row and column
            // selections are passed on unchanged.
            for (Tuple t : DiagramSelections.filterByType(source, Tuple.class)) {
                preconditions.add(t.getValue(0));
            }
            RowSelection rows = source.getRowSelection();

            return new ObjectGridSelection(preconditions, rows, columns);
        }
        return super.createRowSet(source);
    }
}
