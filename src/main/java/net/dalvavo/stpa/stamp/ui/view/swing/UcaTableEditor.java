/*
 * Builds and hosts an editable table for a UCATable diagram, with one row per control action. Five
 * fixed columns (row number, control action name, link source name, link target name, providing
 * condition) are followed by the guide word columns of the table's guide word set, whose body
 * cells come from UcaPropertyProvider. Above the grid sit the name of the linked control structure
 * diagram and a red warning shown while the table has no control actions, and both are refreshed
 * on each model change. Dragging a row reorders control actions inside the UCAAnalysis, and a
 * column selection becomes a selection of control actions.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.AdapterFactories;
import app.GridEditHandler;
import app.stamp.ui.DiagramSelections;
import common.GridTableCustomizer;
import app.stamp.ui.IconProvider;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.TableDecoratorAdapterFactory;
import app.stamp.ui.TableItemProviderDecorator;
import app.stamp.ui.StampTableUI;
import app.stamp.ui.UcaPropertyProvider;
import app.stamp.ui.UiMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.golf.widget.ObjectGridSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.ControlAction;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.UCAAnalysis;
import net.dalvavo.stpa.stamp.UCAGuideWordSet;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.stpa.stamp.notation.UCATable;
import net.dalvavo.table.DataQuery;
import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.ElementSet;
import net.dalvavo.table.FixedDataset;
import net.dalvavo.table.Grid;
import net.dalvavo.table.JoinReference;
import net.dalvavo.table.JoinType;
import net.dalvavo.table.NativeCellDescriptor;
import net.dalvavo.table.NativeDataQuery;
import net.dalvavo.table.ObjectDataQuery;
import net.dalvavo.table.ObjectElement;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.QueryExecutor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class UcaTableEditor extends GuideTablePanel {

  /**
   * Key shared by createTable and UcaRowIteratorFactory. The factory finds the table through the
   * annotation with this source, so both sides must use the same value.
   */
  public static final String UCA_TABLE_SOURCE = "ucaTable";

  /**
   * Width of column 0 before scaling; bindDiagram sets it as both minimum and maximum, so that
   * column keeps one fixed width.
   */
  public static final int COLUMN_WIDTH = 35;
  public static final int COLUMN_COUNT = 3;
  public static final int SELECTION_FLAG = 0;
  /**
   * Passed to JTable.setSelectionMode, where 0 is ListSelectionModel.SINGLE_SELECTION.
   */
  public static final int SELECTION_MODE = 0;

  /**
   * Set by createWarningPanel; updateWarningVisibility dereferences it, so that method must not
   * run before createPanel.
   */
  private JPanel caWarningPanel;
  private JLabel diagramNameLabel;

  @Override
  public void bindDiagram(Diagram diagram, WidgetContext context) {
    // The superclass binding runs before the viewer's component is cast and configured here.
    super.bindDiagram(diagram, context);
    JTable ucaTable = (JTable) getViewer().getComponent();

    ucaTable.setSelectionMode(SELECTION_MODE);
    ucaTable.setCellSelectionEnabled(true);
    ucaTable.getColumnModel().getColumn(0).setMinWidth(IconProvider.scale(COLUMN_WIDTH));
    ucaTable.getColumnModel().getColumn(0).setMaxWidth(IconProvider.scale(COLUMN_WIDTH));
  }

  public UCATable getUcaTable() {
    // Calls super.getDiagram() and not getDiagram(): the override below returns this method's
    // result, so calling it here would recurse without end.
    return (UCATable) super.getDiagram();
  }

  @Override
  protected Container createPanel() {
    // Both extra panels are inserted at index 0, so the later one lands first: the final order is
    // relation diagram panel, warning panel, then the superclass content. The two update calls
    // come after, because they write to the fields these panels set.
    Container container = super.createPanel();
    container.add(createWarningPanel(), 0);
    container.add(createRelationDiagramPanel(), 0);
    updateDiagramName();
    updateWarningVisibility();
    return container;
  }

  /**
   * A single row of caption label, a 10 pixel strut and diagramNameLabel, pushed left by trailing
   * glue; the compound border adds 10 pixels of space at the top and left.
   */
  private Container createRelationDiagramPanel() {
    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
    container.setBorder(new CompoundBorder(container.getBorder(),
                                           new EmptyBorder(10, 10, 0, 0)));

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    diagramNameLabel = new JLabel();
    panel.add(new JLabel(UiMessages.table_relation_diagram_label + " \uff1a"));
    panel.add(Box.createHorizontalStrut(10));
    panel.add(diagramNameLabel);
    panel.add(Box.createHorizontalGlue());

    container.add(panel);

    return container;
  }

  @Override
  public void onModelChanged(ProjectChangeEvent event) {
    // The superclass handles the event first; then the warning and the diagram label are read
    // again from the model, so adding the first control action hides the warning.
    super.onModelChanged(event);

    updateWarningVisibility();
    updateDiagramName();
  }

  private void updateDiagramName() {
    STAMPControlStructureDiagram relationDiagram = getUcaTable().getControlStructureDiagram();

    // An unlinked table shows an empty label rather than dereferencing a null diagram.
    diagramNameLabel.setText(relationDiagram != null ? relationDiagram.getName() : "");
  }

  /**
   * Builds a red, read-only, unfocusable, line-wrapping text area; setFont(null) makes it take its
   * parent's font. The panel starts hidden until updateWarningVisibility decides.
   */
  private Component createWarningPanel() {
    caWarningPanel = new JPanel();
    caWarningPanel.setLayout(new BoxLayout(caWarningPanel, BoxLayout.Y_AXIS));
    caWarningPanel.setBorder(new CompoundBorder(caWarningPanel.getBorder(),
                                                new EmptyBorder(10, 10, 0, 0)));
    JTextArea warningText = new JTextArea();
    warningText.setText(UiMessages.uca_table_ca_none_warning);
    warningText.setForeground(Color.RED);
    warningText.setOpaque(false);
    warningText.setEditable(false);
    warningText.setFocusable(false);
    warningText.setLineWrap(true);
    warningText.setFont(null);

    caWarningPanel.add(warningText);
    caWarningPanel.setVisible(false);
    return caWarningPanel;
  }

  private void updateWarningVisibility() {
    // Visible exactly when the table holds no control actions: zero actions show the warning, two
    // actions hide it.
    caWarningPanel.setVisible(getUcaTable().getControlActions().isEmpty());
  }

  @Override
  protected boolean isTableEmpty() {
    return false;
  }

  @Override
  protected String getGuideMessage() {
    return null;
  }

  /**
   * Rows come from mainDataset, whose queries sit at index 0 ucaQuery, 1 sourceJoin (connection source),
   * 2 targetJoin (connection target) and 3 analysisQuery. Columns point at them by index, so the order
   * of addAll matters.
   */
  protected Table createTable(TableView tableView) {
    UCATable ucaTable = (UCATable) tableView;

    // ucaTable is the annotation's first and only reference; UcaRowIteratorFactory reads get(0),
    // so nothing may be added ahead of it.
    EAnnotation source = EcoreFactory.eINSTANCE.createEAnnotation();
    source.setSource(UCA_TABLE_SOURCE);
    source.getReferences().add(ucaTable);

    NativeDataQuery ucaQuery = TableFactory.eINSTANCE.createNativeDataQuery();
    ucaQuery.getEAnnotations().add(source);
    // Rows are produced by UcaRowIteratorFactory, and each row's value at query 0 is a
    // ControlAction.
    ucaQuery.setImplementationClass(UcaRowIteratorFactory.class);
    ucaQuery.setElementType(STAMPPackage.Literals.CONTROL_ACTION);

    // Follows signal to link to source for each control action; LEFT_OUTER keeps the row, with an
    // empty cell, when that path yields nothing.
    JoinReference sourceJoin = TableFactory.eINSTANCE.createJoinReference();
    bindFeature(sourceJoin, ProviderRegistry.forPath(new EStructuralFeature[] {
        STAMPPackage.Literals.SIGNAL__LINK,
        STAMPPackage.Literals.LINK__SOURCE}));
    sourceJoin.setJoinType(JoinType.LEFT_OUTER);
    sourceJoin.setBaseQuery(ucaQuery);

    // Same path but ending at the link target; it feeds the link target column.
    JoinReference targetJoin = TableFactory.eINSTANCE.createJoinReference();
    bindFeature(targetJoin, ProviderRegistry.forPath(new EStructuralFeature[] {
        STAMPPackage.Literals.SIGNAL__LINK,
        STAMPPackage.Literals.LINK__TARGET}));
    targetJoin.setJoinType(JoinType.LEFT_OUTER);
    targetJoin.setBaseQuery(ucaQuery);

    // Puts the table's UCAAnalysis into the row dataset as query index 3.
    ObjectDataQuery analysisQuery = TableFactory.eINSTANCE.createObjectDataQuery();
    analysisQuery.getSources().add(ucaTable.getUcaAnalysis());
    analysisQuery.setElementType(STAMPPackage.Literals.UCA_ANALYSIS);

    DynamicDataset mainDataset = TableFactory.eINSTANCE.createDynamicDataset();
    mainDataset.getQueries().addAll(Arrays.asList(
        ucaQuery, sourceJoin, targetJoin, analysisQuery));

    // Shows the row number, not a model value, so this column has no query index.
    ObjectElement numberColumnItem = TableFactory.eINSTANCE.createObjectElement();
    numberColumnItem.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.uca_table_no_label));
    numberColumnItem.setCellDescriptor(TableFactory.eINSTANCE.createRowNumberCell());

    ObjectElement ucaCol = TableFactory.eINSTANCE.createObjectElement();
    ucaCol.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.uca_table_ca_label));
    PropertyCellDescriptor ucaProviderCol = TableFactory.eINSTANCE.createPropertyCellDescriptor();
    // Resolves to index 0; sourceJoin resolves to 1 and targetJoin to 2.
    ucaProviderCol.setQueryIndex(mainDataset.getQueries().indexOf(ucaQuery));
    // Edits to this cell write the control action's name.
    bindFeature(ucaProviderCol, ProviderRegistry.forFeature(
        STAMPPackage.Literals.NAMED_ELEMENT__NAME));
    ucaProviderCol.setEditable(true);
    ucaCol.setCellDescriptor(ucaProviderCol);

    ObjectElement sourceCol = TableFactory.eINSTANCE.createObjectElement();
    sourceCol.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.uca_table_ca_from_label));
    PropertyCellDescriptor sourceProviderCol = TableFactory.eINSTANCE.createPropertyCellDescriptor();
    sourceProviderCol.setQueryIndex(mainDataset.getQueries().indexOf(sourceJoin));
    bindFeature(sourceProviderCol, ProviderRegistry.forFeature(
        STAMPPackage.Literals.NAMED_ELEMENT__NAME));
    sourceProviderCol.setEditable(true);
    sourceCol.setCellDescriptor(sourceProviderCol);
    ObjectElement targetCol = TableFactory.eINSTANCE.createObjectElement();
    targetCol.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.uca_table_ca_to_label));
    PropertyCellDescriptor targetProviderCol = TableFactory.eINSTANCE.createPropertyCellDescriptor();
    targetProviderCol.setQueryIndex(mainDataset.getQueries().indexOf(targetJoin));
    bindFeature(targetProviderCol, ProviderRegistry.forFeature(
        STAMPPackage.Literals.NAMED_ELEMENT__NAME));
    targetProviderCol.setEditable(true);
    targetCol.setCellDescriptor(targetProviderCol);

    ObjectElement conditionCol = TableFactory.eINSTANCE.createObjectElement();
    conditionCol
        .setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.uca_table_ca_providing_condition_label));
    PropertyCellDescriptor conditionProviderCol = TableFactory.eINSTANCE.createPropertyCellDescriptor();
    // The providing condition is a feature of the control action itself, so this column also reads
    // query 0.
    conditionProviderCol.setQueryIndex(mainDataset.getQueries().indexOf(ucaQuery));
    bindFeature(conditionProviderCol, ProviderRegistry.forFeature(
        STAMPPackage.Literals.SIGNAL__PROVIDING_CONDITION));
    conditionProviderCol.setEditable(true);
    conditionCol.setCellDescriptor(conditionProviderCol);

    // The guide word columns come from this query: it searches the table's guide word set
    // including its contents and keeps only elements of type UCA_GUIDE_WORD.
    UCAGuideWordSet guideWordSet = ucaTable.getUcaAnalysis().getGuideWordSet();
    ObjectDataQuery guideWordSetQuery = TableFactory.eINSTANCE.createObjectDataQuery();
    guideWordSetQuery.getSources().add(guideWordSet);
    guideWordSetQuery.setElementType(STAMPPackage.Literals.UCA_GUIDE_WORD);
    guideWordSetQuery.setIncludeContents(true);
    DynamicDataset guideWordDataset = TableFactory.eINSTANCE.createDynamicDataset();

    guideWordDataset.getQueries().addAll(Arrays.asList(guideWordSetQuery));

    // Guide word headers show the guide word name and are editable, so editing a header writes
    // that name.
    PropertyCellDescriptor guideWordHeaderDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
    guideWordHeaderDescriptor.setQueryIndex(
        guideWordDataset.getQueries().indexOf(guideWordSetQuery));
    bindFeature(guideWordHeaderDescriptor, ProviderRegistry.forFeature(
        STAMPPackage.Literals.NAMED_ELEMENT__NAME));
    guideWordHeaderDescriptor.setEditable(true);
    guideWordDataset.getHeaderDescriptors().add(guideWordHeaderDescriptor);

    // Body cells of the guide word columns are supplied by UcaPropertyProvider instead of a single
    // bound feature.
    NativeCellDescriptor guideWordCellDescriptor = TableFactory.eINSTANCE.createNativeCellDescriptor();
    guideWordCellDescriptor.setImplementationClass(UcaPropertyProvider.class);
    guideWordDataset.getCellDescriptors().add(guideWordCellDescriptor);

    ElementSet elementSet = TableFactory.eINSTANCE.createElementSet();
    // This order is the left-to-right order of the fixed columns.
    elementSet.getElements().addAll(
        Arrays.asList(
          numberColumnItem,
          ucaCol,
          sourceCol,
          targetCol,
          conditionCol));
    FixedDataset fixedDataset = TableFactory.eINSTANCE.createFixedDataset();

    fixedDataset.getElementSets().add(elementSet);

    Table table = TableFactory.eINSTANCE.createTable();
    // Column datasets are added fixed first, then guide words, which puts the guide word columns
    // to the right of the fixed ones; rows come only from mainDataset.
    table.getColumnDatasets().add(fixedDataset);
    table.getColumnDatasets().add(guideWordDataset);
    table.getRowDatasets().add(mainDataset);
    return table;
  }

  protected AdapterFactory createAdapterFactory() {
    TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(getUcaTable());

    // Wraps the editing domain's adapter factory so that moving a row builds a control action move
    // in the analysis.
    AdapterFactory factory = new TableDecoratorAdapterFactory(AdapterFactories.getAdapterFactory(ted)) {
      protected IItemProviderDecorator createItemProviderDecorator() {
        return new TableItemProviderDecorator(this) {
          // Every row move is routed to createControlActionMove.
          protected Command createMoveCommand(EObject obj, Tuple tuple, int newIndex, EditingDomain ed) {
            return createControlActionMove(obj, tuple, newIndex, ed);
          }
        };
      }

      // Moves the dragged control action to the position of the control action in the target row
      protected Command createControlActionMove(EObject obj, Tuple tuple, int newIndex, EditingDomain ed) {
        // newIndex is a grid row, and value 0 of its tuple is the control action from ucaQuery.
        // Example: with actions [A, B, C], dropping C's row on row 0 reads A, toIndex becomes 0
        // and the list becomes [C, A, B].
        ControlAction element = (ControlAction) grid.getTuples().get(newIndex).getValue(0);
        UCATable ucaTable = findUcaTable();
        UCAAnalysis ucaAnalysis = ucaTable != null ? ucaTable.getUcaAnalysis() : null;
        // Without an analysis there is no list to reorder, so an IdentityCommand is returned and
        // the model is left unchanged.
        if (ucaAnalysis == null) {
          return IdentityCommand.INSTANCE;
        }
        int toIndex = ucaAnalysis.getControlActions().indexOf(element);
        EObject movedObject = tuple.getValue(0);
        // The move runs on the analysis's control action list in the editing domain found for the
        // analysis, not the ed argument.
        return
            MoveCommand.create(
                AdapterFactoryEditingDomain.getEditingDomainFor(ucaAnalysis),
                ucaAnalysis,
                STAMPPackage.Literals.UCA_ANALYSIS__CONTROL_ACTIONS,
                movedObject,
                toIndex);
      }

      // Returns the editor's table, or null when there is none.
      private UCATable findUcaTable() {
        UCATable ucaTable = getUcaTable();
        if (ucaTable != null && ucaTable instanceof UCATable) {
          return ucaTable;
        }
        return null;
      }
    };

    return factory;
  }

  @Override
  protected JTable createGridTable(AdapterFactory factory, Grid grid) {
    // The grid uses the same transactional domain as the adapter factory. Sorting is off, so
    // displayed rows keep the order of the grid tuples that createControlActionMove indexes.
    TransactionalEditingDomain editingDomain =
        TransactionUtil.getEditingDomain(getUcaTable());

    PropertyTableBase tableUI = new StampTableUI(editingDomain);
    tableUI.setAdapterFactory(factory);
    tableUI.setGrid(grid);

    return TableBinder.create(editingDomain)
        .withAdapterFactory(factory)
        .withPropertyTable(tableUI)
        .withEditHandler(new GridEditHandler(editingDomain, viewContext))
        .withInput(grid)
        .renderers(getRendererProvider())
        .sortable(false)
        .build(new GridTableCustomizer());
  }

  @Override
  public Selection createRowSet(GridSelection selection) {
    ColumnSelection columns = selection.getColumnSelection();
    // With columns selected, the selection holds the first element of each selected tuple.
    if (columns.getIndices().length > 0) {
      // Capacity is only sized from the selection; tuples are filtered from it below.
      List<EObject> elements = new ArrayList<>(selection.size());
      for (Tuple tuple : DiagramSelections.filterByType(
          selection, Tuple.class)) {
        // Value 0 is the control action from ucaQuery, so the new selection carries control
        // actions rather than tuples.
        elements.add(tuple.getValue(0));
      }
      RowSelection rows = selection.getRowSelection();
      return new ObjectGridSelection(elements, rows, columns);
    }

    // With no column indices selected the superclass builds the selection.
    return super.createRowSet(selection);
  }

  @Override
  public Diagram getDiagram() {
    return getUcaTable();
  }

  /**
   * Set as the implementation class of ucaQuery by createTable; each executor returns an iterator
   * over the control actions of the table held by the query's annotation.
   */
  public static class UcaRowIteratorFactory implements QueryExecutor.Provider {
    public QueryExecutor createExecutor(DataQuery dataQuery) {
      // The bindings argument is ignored. The table is read again on each call, so rows follow the
      // current control actions.
      return bindings -> {
        // Relies on createTable having put the table as the annotation's first reference.
        UCATable ucaTable =
            (UCATable) dataQuery.getEAnnotation(UCA_TABLE_SOURCE).getReferences().get(0);
        return ucaTable.getControlActions().iterator();
      };
    }
  }
}
