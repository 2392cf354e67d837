/*
 * Shows an STPA analysis as a Swing grid: one row per accident/hazard/safety-constraint chain,
 * with an id column and a name column for each of the three. createTable builds the table model. A
 * row dataset runs an accident query, then a left outer join to each accident's hazards, then
 * another to each hazard's safety constraints. A fixed column dataset supplies the six editable
 * cells. createAdapterFactory makes adding a row create an Accident under the analysis.
 * createRowSet turns a cell selection into the model objects behind the selected cells.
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
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.Accident;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.AccidentHazardSafetyConstraintTable;
import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.ElementSet;
import net.dalvavo.table.FixedDataset;
import net.dalvavo.table.Grid;
import net.dalvavo.table.JoinReference;
import net.dalvavo.table.JoinType;
import net.dalvavo.table.ObjectDataQuery;
import net.dalvavo.table.ObjectElement;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class AccidentHazardSafetyConstraintTableView extends GuideTablePanel {

    /**
     * Positions inside a row tuple, not grid columns. They follow the order in which createTable
     * adds the accident query and the two joins to the dataset, so each constant covers two of the
     * six grid columns.
     */
    public static final int COLUMN_ACCIDENT = 0;
    public static final int COLUMN_HAZARD = 1;
    public static final int COLUMN_SAFETY_CONSTRAINT = 2;

    @Override
    public void bindDiagram(Diagram diagram, WidgetContext context) {
        // The viewer is read only after the superclass binding has run, and its component is cast
        // to JTable, so any other component type fails here with a ClassCastException.
        super.bindDiagram(diagram, context);

        JTable table = (JTable) getViewer().getComponent();
        // With cell selection enabled as well, the user selects one cell at a time rather than
        // whole rows.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
    }

    /**
     * One ratio per grid column, in element-set order: each id column gets 1/12 and each name
     * column 3/12. The total is 1 + 3 + 1 + 3 + 1 + 3 = 12 twelfths, so the widths fill the whole
     * table.
     */
    protected float[] getColumnWidthRatios() {
        return new float[] {
                (float) 1 / 12,
                (float) 3 / 12,
                (float) 1 / 12,
                (float) 3 / 12,
                (float) 1 / 12,
                (float) 3 / 12
        };
    }

    protected Table createTable(TableView tableView) {
        // The cast assumes this view is always bound to an AccidentHazardSafetyConstraintTable.
        // The analysis it returns is the single source for every row.
        STPAAnalysis stpa = ((AccidentHazardSafetyConstraintTable) tableView).getStpaAnalysis();

        ObjectDataQuery accidentQuery = TableFactory.eINSTANCE.createObjectDataQuery();
        accidentQuery.getSources().add(stpa);
        accidentQuery.setElementType(STAMPPackage.Literals.ACCIDENT);
        // The accident query starts from the analysis and filters by the ACCIDENT type, with the
        // recursive flag set on the query.
        accidentQuery.setRecursive(true);

        JoinReference hazardJoinReference = TableFactory.eINSTANCE.createJoinReference();
        bindFeature(hazardJoinReference, ProviderRegistry.forFeature(STAMPPackage.Literals.ACCIDENT__HAZARDS));
        // A left outer join keeps an accident that has no hazards as a row with empty hazard
        // cells, instead of dropping it. The constraint join below does the same for hazards with
        // no constraints.
        hazardJoinReference.setJoinType(JoinType.LEFT_OUTER);
        // Chaining the base queries makes hazards come from each accident row, and safety
        // constraints from each hazard row of that result.
        hazardJoinReference.setBaseQuery(accidentQuery);

        JoinReference safetyConstraintJoinReference = TableFactory.eINSTANCE.createJoinReference();
        bindFeature(safetyConstraintJoinReference,
                ProviderRegistry.forFeature(STAMPPackage.Literals.HAZARD__SAFETY_CONSTRAINTS));
        safetyConstraintJoinReference.setJoinType(JoinType.LEFT_OUTER);
        safetyConstraintJoinReference.setBaseQuery(hazardJoinReference);

        DynamicDataset dataset = TableFactory.eINSTANCE.createDynamicDataset();
        // The order of this list sets the query indices: accidents 0, hazards 1, safety
        // constraints 2. The indexOf calls below depend on it, and so do the COLUMN_ constants and
        // the element that createAccidentCommand fills.
        dataset.getQueries().addAll(Arrays.asList(accidentQuery, hazardJoinReference, safetyConstraintJoinReference));

        ObjectElement accidentIdElement = TableFactory.eINSTANCE.createObjectElement();
        accidentIdElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_accident_id_label));
        PropertyCellDescriptor accidentIdDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // Here indexOf returns 0, so this cell reads the id of the accident in the row; the hazard
        // descriptors get 1 and the constraint descriptors 2.
        accidentIdDescriptor.setQueryIndex(dataset.getQueries().indexOf(accidentQuery));
        bindFeature(accidentIdDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        // Every cell is editable, so edits to the grid go straight to the id or name feature of
        // the underlying model element.
        accidentIdDescriptor.setEditable(true);
        accidentIdElement.setCellDescriptor(accidentIdDescriptor);

        ObjectElement accidentNameElement = TableFactory.eINSTANCE.createObjectElement();
        accidentNameElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_accident_label));
        PropertyCellDescriptor accidentNameDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        accidentNameDescriptor.setQueryIndex(dataset.getQueries().indexOf(accidentQuery));
        bindFeature(accidentNameDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.NAMED_ELEMENT__NAME));
        accidentNameDescriptor.setEditable(true);
        accidentNameElement.setCellDescriptor(accidentNameDescriptor);

        ObjectElement hazardIdElement = TableFactory.eINSTANCE.createObjectElement();
        hazardIdElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_hazard_id_label));
        PropertyCellDescriptor hazardIdDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        hazardIdDescriptor.setQueryIndex(dataset.getQueries().indexOf(hazardJoinReference));
        bindFeature(hazardIdDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        hazardIdDescriptor.setEditable(true);
        hazardIdElement.setCellDescriptor(hazardIdDescriptor);

        ObjectElement hazardNameElement = TableFactory.eINSTANCE.createObjectElement();
        hazardNameElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_hazard_label));
        PropertyCellDescriptor hazardNameDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        hazardNameDescriptor.setQueryIndex(dataset.getQueries().indexOf(hazardJoinReference));
        bindFeature(hazardNameDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.NAMED_ELEMENT__NAME));
        hazardNameDescriptor.setEditable(true);
        hazardNameElement.setCellDescriptor(hazardNameDescriptor);

        ObjectElement safetyConstraintIdElement = TableFactory.eINSTANCE.createObjectElement();
        safetyConstraintIdElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_safety_constraint_id_label));
        PropertyCellDescriptor safetyConstraintIdDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        safetyConstraintIdDescriptor.setQueryIndex(dataset.getQueries().indexOf(safetyConstraintJoinReference));
        bindFeature(safetyConstraintIdDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        safetyConstraintIdDescriptor.setEditable(true);
        safetyConstraintIdElement.setCellDescriptor(safetyConstraintIdDescriptor);

        ObjectElement safetyConstraintNameElement = TableFactory.eINSTANCE.createObjectElement();
        safetyConstraintNameElement.setLabel(TableFactory.eINSTANCE
                .createLabel(UiMessages.accident_hazard_safety_constraint_table_safety_constraint_label));
        PropertyCellDescriptor safetyConstraintNameDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        safetyConstraintNameDescriptor.setQueryIndex(dataset.getQueries().indexOf(safetyConstraintJoinReference));
        bindFeature(safetyConstraintNameDescriptor, ProviderRegistry.forFeature(STAMPPackage.Literals.NAMED_ELEMENT__NAME));
        safetyConstraintNameDescriptor.setEditable(true);
        safetyConstraintNameElement.setCellDescriptor(safetyConstraintNameDescriptor);

        ElementSet elementSet = TableFactory.eINSTANCE.createElementSet();
        // This order fixes the six grid columns: an id and a name for each of accident, hazard and
        // safety constraint. getColumnWidthRatios and the switch in createRowSet assume this order.
        elementSet.getElements().addAll(Arrays.asList(
                accidentIdElement,
                accidentNameElement,
                hazardIdElement,
                hazardNameElement,
                safetyConstraintIdElement,
                safetyConstraintNameElement));

        // The columns come from a fixed dataset holding the single element set, while the rows
        // come from the dynamic query dataset. One table therefore pairs a static column layout
        // with rows that follow the model.
        FixedDataset fixedDataset = TableFactory.eINSTANCE.createFixedDataset();
        fixedDataset.getElementSets().add(elementSet);

        Table table = TableFactory.eINSTANCE.createTable();
        table.getColumnDatasets().add(fixedDataset);
        table.getRowDatasets().add(dataset);

        return table;
    }

    /**
     * Reads the analysis again from the current table view on every call, with the same cast as
     * createTable.
     */
    public STPAAnalysis getAnalysis() {
        return ((AccidentHazardSafetyConstraintTable) getTableView()).getStpaAnalysis();
    }

    protected AdapterFactory createAdapterFactory() {
        final STPAAnalysis stpa = getAnalysis();
        // This transactional domain only supplies the wrapped adapter factory. The add command
        // below looks up its own domain from the analysis.
        TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(getTableView());
        // Wraps the domain's adapter factory so that table item providers get a decorator whose
        // add behaviour is replaced.
        return new TableDecoratorAdapterFactory(AdapterFactories.getAdapterFactory(editingDomain)) {
            protected IItemProviderDecorator createItemProviderDecorator() {
                return new TableItemProviderDecorator(this) {
                    // Ignores the grid and the editing domain passed in: adding a row always means
                    // adding an accident, whatever the selection.
                    protected Command createAddCommand(Grid grid, Tuple tuple, EditingDomain editingDomain) {
                        return createAccidentCommand(tuple);
                    }
                };
            }

            // Builds a CreateChildCommand that puts a new Accident into the analysis's accidents
            // feature, with the analysis as the affected collection.
            protected Command createAccidentCommand(Tuple tuple) {
                Accident accident = STAMPFactory.eINSTANCE.createAccident();
                // The new accident is placed in the tuple's first element, the accident query's
                // slot, before the command exists. The row thus holds the accident even if the
                // command is never executed.
                tuple.getElements().get(0).setValue(accident);
                EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(stpa);
                CommandParameter param = new CommandParameter(stpa, STAMPPackage.Literals.STPA_ANALYSIS__ACCIDENTS,
                        accident);
                return CreateChildCommand.create(editingDomain, stpa, param, Collections.singleton(stpa));
            }
        };
    }

    @Override
    protected Selection createRowSet(GridSelection selection) {
        ColumnSelection columnOrder = selection.getColumnSelection();
        int[] columns = columnOrder.getIndices();
        // With no column indices there is nothing to map, so the superclass builds the selection
        // instead.
        if (columns.length > 0) {
            // The initial capacity is only a size hint; the list grows to tuples times selected
            // columns.
            List objects = new ArrayList<>(selection.size());
            // Only tuples in the selection are mapped; selected items of any other type are
            // skipped.
            for (Tuple tuple : DiagramSelections.filterByType(selection, Tuple.class)) {
                for (int s : columns) {
                    // Columns 0-1 show the accident, 2-3 the hazard, 4-5 the safety constraint
                    switch (s) {
                        case 2:
                        case 3:
                            objects.add(tuple.getValue(COLUMN_HAZARD));
                            break;
                        case 4:
                        case 5:
                            objects.add(tuple.getValue(COLUMN_SAFETY_CONSTRAINT));
                            break;
                        default:
                            // Columns 0 and 1, and any index outside 2 to 5, fall through to the
                            // accident.
                            objects.add(tuple.getValue(COLUMN_ACCIDENT));
                            break;
                    }
                }
            }
            RowSelection rowOrder = selection.getRowSelection();
            // The row and column orders from the original selection are kept alongside the mapped
            // objects, so the new selection still describes the same cells.
            return new ObjectGridSelection(objects, rowOrder, columnOrder);
        }
        return super.createRowSet(selection);
    }
}
