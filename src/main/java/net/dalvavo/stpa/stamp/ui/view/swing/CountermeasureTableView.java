/*
 * Shows the hazard causal factors of an STPA analysis next to their countermeasures in an editable
 * Swing grid. createTable builds the rows from a recursive query over the analysis's causal
 * factors, left-outer-joined to each factor's countermeasures. Each of the seven columns reads
 * from one side of that join. createGridTable binds the resulting grid to an ExtendedTable through
 * TableBinder, using the editing domain that holds the countermeasure table. A red warning is
 * placed first in the panel, and createPanel and onModelChanged both recheck whether the analysis
 * has any causal factors to show or hide it. The element order in createTable, the COLUMN_*
 * constants and getColumnWidthRatios must all agree on column positions.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.DefaultPropertyTable;
import app.ExtendedTable;
import app.GridEditHandler;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.DiagramSelections;
import app.stamp.ui.UiMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ObjectGridSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.CountermeasureTable;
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

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class CountermeasureTableView extends GuideTablePanel {
    /**
     * Column positions in the grid, matching the element order in createTable; createRowSet
     * switches on them to pick each header object.
     */
    public static final int COLUMN_HCF_ID = 0;
    public static final int COLUMN_HCF = 1;
    public static final int COLUMN_COUNTERMEASURE_ID = 2;
    public static final int COLUMN_COUNTERMEASURE = 3;
    /**
     * Assigned only by createWarningPanel, which runs during createPanel, and shown or hidden by
     * updateWarningVisibility.
     */
    private JPanel warningPanel;

    @Override
    public void bindDiagram(Diagram diagram, WidgetContext context) {
        // The cast assumes the viewer's component is a JTable. Enabling cell selection allows both
        // row and column selection, so single cells and not only whole rows can be selected.
        super.bindDiagram(diagram, context);
        // enable cell selection on the grid table.
        ((JTable) getViewer().getComponent()).setCellSelectionEnabled(true);
    }

    /**
     * One ratio per column in createTable's element order. The two ID columns get 1/12 each and
     * the other five get 1/6 each, so 2 × 1/12 + 5 × 1/6 = 1 and the full width is shared out.
     */
    protected float[] getColumnWidthRatios() {
        return new float[] {
                (float) 1 / 12,
                (float) 1 / 6,
                (float) 1 / 12,
                (float) 1 / 6,
                (float) 1 / 6,
                (float) 1 / 6,
                (float) 1 / 6 };
    }

    public CountermeasureTable getCountermeasureTable() {
        // Calls super.getDiagram() because this class overrides getDiagram to call back here, and
        // calling the override would recurse without end. The cast assumes the bound diagram is a
        // CountermeasureTable.
        return (CountermeasureTable) super.getDiagram();
    }

    @Override
    protected Container createPanel() {
        Container container = super.createPanel();
        // Index 0 puts the warning before every component the superclass added. Visibility is set
        // at once, so an analysis that already has no causal factors shows the warning from the
        // start.
        container.add(createWarningPanel(), 0);
        updateWarningVisibility();
        return container;
    }

    @Override
    public void onModelChanged(ProjectChangeEvent event) {
        super.onModelChanged(event);
        // Runs after the superclass has handled the event, so adding the first causal factor hides
        // the warning and removing the last one shows it again.
        updateWarningVisibility();
    }

    private Component createWarningPanel() {
        warningPanel = new JPanel();
        warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.Y_AXIS));
        // Keeps whatever border the panel already has and adds a 10-pixel gap at the top and left
        // only.
        warningPanel.setBorder(new CompoundBorder(warningPanel.getBorder(), new EmptyBorder(10, 10, 0, 0)));

        JTextArea textArea = new JTextArea();
        textArea.setText(UiMessages.countermeasure_table_hcf_none_warning);
        textArea.setForeground(Color.RED);
        // Being non-opaque, non-editable and non-focusable, the text area reads as a label rather
        // than an input. Line wrap lets the message fit the panel's width.
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        // A null font makes the text area use its parent's font, as AWT does for components with
        // no font of their own.
        textArea.setFont(null);

        warningPanel.add(textArea);
        // Starts hidden until updateWarningVisibility finds the analysis has no causal factors.
        warningPanel.setVisible(false);
        return warningPanel;
    }

    private void updateWarningVisibility() {
        STPAAnalysis analysis = getAnalysis();
        // With no analysis bound, the panel keeps its current visibility. This method needs
        // warningPanel to be set, which only createWarningPanel does.
        if (analysis != null) {
            boolean isEmpty = analysis.getHazardCausalFactors().isEmpty();
            warningPanel.setVisible(isEmpty);
        }
    }

    /**
     * The query order in the dataset fixes tuple positions. The causal factor query is index 0 and
     * the join is index 1, which createRowSet relies on through tuple.getValue(0) and
     * getValue(1).
     */
    protected Table createTable(TableView tableView) {
        STPAAnalysis analysis = getAnalysis();

        // create data query.
        ObjectDataQuery dataQuery = TableFactory.eINSTANCE.createObjectDataQuery();
        // The analysis is the only source, and the query reads its HAZARD_CAUSAL_FACTORS feature
        // with recursion enabled.
        dataQuery.getSources().add(analysis);
        dataQuery.setFeature(STAMPPackage.Literals.STPA_ANALYSIS__HAZARD_CAUSAL_FACTORS);
        dataQuery.setRecursive(true);

        // create join reference.
        JoinReference joinReference = TableFactory.eINSTANCE.createJoinReference();
        bindFeature(joinReference, ProviderRegistry.forFeature(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__COUNTERMEASURES));
        // A left outer join keeps a causal factor that has no countermeasures as a row of its own,
        // instead of dropping it from the grid.
        joinReference.setJoinType(JoinType.LEFT_OUTER);
        joinReference.setBaseQuery(dataQuery);

        // create dataset.
        DynamicDataset dataset = TableFactory.eINSTANCE.createDynamicDataset();
        dataset.getQueries().addAll(Arrays.asList(dataQuery, joinReference));

        // create element "Hazard Causal Factor ID".
        ObjectElement elementHcfId = TableFactory.eINSTANCE.createObjectElement();
        elementHcfId.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_hcf_id_label));
        PropertyCellDescriptor descriptorHcfId = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // Both causal factor columns point at dataQuery's position in the dataset, so they read
        // the tuple's first value.
        descriptorHcfId.setQueryIndex(dataset.getQueries().indexOf(dataQuery));
        bindFeature(descriptorHcfId, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        elementHcfId.setCellDescriptor(descriptorHcfId);

        // create element "Hazard Causal Factor".
        ObjectElement elementHcfName = TableFactory.eINSTANCE.createObjectElement();
        elementHcfName.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_hcf_label));
        PropertyCellDescriptor descriptorHcfName = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        descriptorHcfName.setQueryIndex(dataset.getQueries().indexOf(dataQuery));
        bindFeature(descriptorHcfName, ProviderRegistry.forFeature(STAMPPackage.Literals.ELEMENT__DESCRIPTION));
        // Only the description is made editable here; the ID descriptors never call setEditable.
        descriptorHcfName.setEditable(true);
        elementHcfName.setCellDescriptor(descriptorHcfName);

        // create element "Countermeasure ID".
        ObjectElement elementCountermeasureId = TableFactory.eINSTANCE.createObjectElement();
        elementCountermeasureId.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_countermeasure_id_label));
        PropertyCellDescriptor descriptorCountermeasureId = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // The countermeasure columns point at the join's position, so they read the countermeasure
        // side of each tuple.
        descriptorCountermeasureId.setQueryIndex(dataset.getQueries().indexOf(joinReference));
        bindFeature(descriptorCountermeasureId, ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID));
        elementCountermeasureId.setCellDescriptor(descriptorCountermeasureId);

        // create element "Countermeasure".
        ObjectElement elementCountermeasure = TableFactory.eINSTANCE.createObjectElement();
        elementCountermeasure.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_countermeasure_description_label));
        PropertyCellDescriptor descriptorCountermeasure = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        descriptorCountermeasure.setQueryIndex(dataset.getQueries().indexOf(joinReference));
        bindFeature(descriptorCountermeasure, ProviderRegistry.forFeature(STAMPPackage.Literals.ELEMENT__DESCRIPTION));
        descriptorCountermeasure.setEditable(true);
        elementCountermeasure.setCellDescriptor(descriptorCountermeasure);

        // create element "UCAs"
        ObjectElement elementUcas = TableFactory.eINSTANCE.createObjectElement();
        elementUcas.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_uca_label));
        PropertyCellDescriptor descriptorUcas = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // UCAs are read from the causal factor, not the countermeasure, and the descriptor is
        // multi-valued, so one cell holds several UCAs.
        descriptorUcas.setQueryIndex(dataset.getQueries().indexOf(dataQuery));
        descriptorUcas.setMultiValued(true);
        descriptorUcas.setEditable(true);
        bindFeature(descriptorUcas, ProviderRegistry.forFeature(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__UCAS));
        elementUcas.setCellDescriptor(descriptorUcas);

        // create element "Components"
        ObjectElement elementComponents = TableFactory.eINSTANCE.createObjectElement();
        elementComponents.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_components_label));
        PropertyCellDescriptor descriptorComponents = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        // Components and Remark point at the join, so editing them changes the row's
        // countermeasure.
        descriptorComponents.setQueryIndex(dataset.getQueries().indexOf(joinReference));
        bindFeature(descriptorComponents, ProviderRegistry.forFeature(STAMPPackage.Literals.COUNTERMEASURE__COMPONENTS));
        descriptorComponents.setEditable(true);
        elementComponents.setCellDescriptor(descriptorComponents);

        // create element "Remark"
        ObjectElement elementRemark = TableFactory.eINSTANCE.createObjectElement();
        elementRemark.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.countermeasure_table_remark_label));
        PropertyCellDescriptor descriptorRemark = TableFactory.eINSTANCE.createPropertyCellDescriptor();
        descriptorRemark.setQueryIndex(dataset.getQueries().indexOf(joinReference));
        bindFeature(descriptorRemark, ProviderRegistry.forFeature(STAMPPackage.Literals.COUNTERMEASURE__REMARK));
        descriptorRemark.setEditable(true);
        elementRemark.setCellDescriptor(descriptorRemark);

        // create element set.
        ElementSet primarySet = TableFactory.eINSTANCE.createElementSet();
        // This order defines the column indexes that getColumnWidthRatios and the COLUMN_* constants
        // depend on.
        primarySet.getElements().addAll(Arrays.asList(elementHcfId, elementHcfName, elementCountermeasureId, elementCountermeasure, elementUcas, elementComponents, elementRemark));

        // create primary grid.
        FixedDataset dataGridPrimary = TableFactory.eINSTANCE.createFixedDataset();
        dataGridPrimary.getElementSets().add(primarySet);

        // create table.
        Table table = TableFactory.eINSTANCE.createTable();
        // The fixed dataset supplies the seven columns, and the dynamic dataset supplies rows that
        // follow the model.
        table.getColumnDatasets().add(dataGridPrimary);
        table.getRowDatasets().add(dataset);
        return table;
    }

    public STPAAnalysis getAnalysis() {
        return getCountermeasureTable().getStpaAnalysis();
    }

    @Override
    protected JTable createGridTable(AdapterFactory adapterFactory, Grid grid) {
        // The property table, the binder and the edit handler all get this one domain, which is
        // looked up from the countermeasure table itself.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getCountermeasureTable());

        PropertyTableBase propertyTable = new DefaultPropertyTable(domain);
        propertyTable.setAdapterFactory(adapterFactory);
        propertyTable.setGrid(grid);

        // withReadOnly(false) lets the cells whose descriptors are editable accept input;
        // viewContext is the inherited view context passed to the edit handler.
        return TableBinder.create(domain)
                .withAdapterFactory(adapterFactory)
                .withPropertyTable(propertyTable)
                .withEditHandler(new GridEditHandler(domain, viewContext))
                .withInput(grid)
                .withOptions(getGridOptions())
                .withReadOnly(false)
                .bindTo(new ExtendedTable());
    }

    /**
     * builds the row headers: the causal factor columns show the causal factor,
     * the countermeasure columns show the countermeasure, other columns show none.
     */
    @Override
    protected Selection createRowSet(GridSelection dataset) {
        ColumnSelection columnModel = dataset.getColumnSelection();
        int[] columnIndexes = columnModel.getIndices();
        // With no column indexes in the selection, the superclass builds the row set instead.
        if (columnIndexes.length <= 0) {
            return super.createRowSet(dataset);
        }
        // Adds one header per tuple for each selected column, in tuple order and then column
        // order. For example, two tuples with columns 1 and 4 selected give [factor1, null,
        // factor2, null].
        List<Object> rowHeaders = new ArrayList<>(dataset.size());
        // Only the Tuple entries of the selection produce headers.
        Iterable<Tuple> tuples = DiagramSelections.filterByType(dataset, Tuple.class);
        for (Tuple tuple : tuples) {
            for (int columnIndex : columnIndexes) {
                switch (columnIndex) {
                case COLUMN_HCF_ID:
                case COLUMN_HCF:
                    // Position 0 of the tuple holds the causal factor from the data query.
                    rowHeaders.add(tuple.getValue(0));
                    break;
                case COLUMN_COUNTERMEASURE_ID:
                case COLUMN_COUNTERMEASURE:
                    // Position 1 holds the joined countermeasure.
                    rowHeaders.add(tuple.getValue(1));
                    break;
                default:
                    // empty header.
                    rowHeaders.add(null);
                    break;
                }
            }
        }
        RowSelection headerModel = dataset.getRowSelection();
        // Reuses the incoming selection's row and column models, so only the header objects
        // change.
        return new ObjectGridSelection(rowHeaders, headerModel, columnModel);
    }

    /**
     * false when there are no hazard causal factors, otherwise whether there are no countermeasures.
     */
    @Override
    protected boolean isTableEmpty() {
        if (getCountermeasureTable().getStpaAnalysis().getHazardCausalFactors().isEmpty()) {
            return false;
        }
        // Checks the analysis-wide countermeasure list, not each factor's own list, so one
        // countermeasure on any factor makes the table count as not empty.
        return getCountermeasureTable().getStpaAnalysis().getCountermeasures().isEmpty();
    }

    @Override
    public Diagram getDiagram() {
        // Returns the same object as getCountermeasureTable, whose super call keeps this override
        // from recursing.
        return getCountermeasureTable();
    }
}
