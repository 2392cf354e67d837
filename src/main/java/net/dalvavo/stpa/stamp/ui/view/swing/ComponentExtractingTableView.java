/*
 * A Swing panel for the component extracting table. Its rows are every Component found recursively
 * under the STPA analysis, and its seven fixed columns show the target flag, name, responsibility,
 * control actions, feedback, inputs/outputs and remarks. createAdapterFactory wires
 * ComponentCommandFactory in for insert and move commands. createGridTable binds the grid to a
 * SignalPropertyTable, with a check box editor for the target flag. A label above the grid shows
 * the name of the linked control structure diagram; createPanel creates it and each model change
 * refreshes it.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.ComponentPropertyProvider;
import app.stamp.ui.ControlLinkProvider;
import app.stamp.ui.DiagramSelections;
import app.GridEditHandler;
import app.stamp.ui.FeedbackLinkProvider;
import app.stamp.ui.AdapterFactories;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.PropertyTableBase;
import app.stamp.ui.SignalPropertyTable;
import app.ExtendedTable;
import app.stamp.ui.UiMessages;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.emf.edit.provider.swing.ChainedRegistry;
import net.dalvavo.emf.edit.provider.swing.PropertyEditorFactory;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ObjectGridSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.notation.ComponentExtractingTable;
import net.dalvavo.stpa.stamp.notation.STAMPControlStructureDiagram;
import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.ElementSet;
import net.dalvavo.table.FixedDataset;
import net.dalvavo.table.Grid;
import net.dalvavo.table.NativeCellDescriptor;
import net.dalvavo.table.ObjectDataQuery;
import net.dalvavo.table.ObjectElement;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class ComponentExtractingTableView extends GuideTablePanel {
	public static final int DEFAULT_INDEX = 0;
	public static final String TABLE_NAME = "componentExtractingTable";

	private static final double MIN_RANGE = 0.0;
	private static final double MAX_RANGE = 10.0;

	/**
	 * Null until createDiagramLabelPanel runs. updateDiagramLabel dereferences it, so
	 * onModelChanged relies on createPanel having run first.
	 */
	private JLabel diagramLabel;

	@Override
	public void bindDiagram(Diagram diagram, WidgetContext context) {
		super.bindDiagram(diagram, context);
		JTable table = (JTable) getViewer().getComponent();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);
	}

	@Override
	public void onModelChanged(ProjectChangeEvent event) {
		super.onModelChanged(event);
		updateDiagramLabel();
	}

	private void updateDiagramLabel() {
		STAMPControlStructureDiagram diagram = ((ComponentExtractingTable) getTableView())
				.getControlStructureDiagram();
		// With no linked diagram, the label is cleared rather than left showing an old name.
		this.diagramLabel.setText(diagram != null ? diagram.getName() : "");
	}

	/**
	 * One ratio per column, in the order createTable adds them, counted in 23rds: 1+3+5+3+3+3+5 =
	 * 23, so they sum to 1. For example, the target column gets 1/23 of the width and the
	 * responsibility column 5/23.
	 */
	protected float[] getColumnWidthRatios() {
		return new float[] { 1.0f / 23, 3.0f / 23, 5.0f / 23, 3.0f / 23, 3.0f / 23, 3.0f / 23, 5.0f / 23 };
	}

	/**
	 * Rows come from a DynamicDataset holding one query for Component objects under the analysis.
	 * Columns come from a FixedDataset of seven ObjectElements. Property columns bind one model
	 * feature each. Native columns instead delegate their content to a provider class.
	 */
	protected Table createTable(TableView tableView) {
		// Create source dataset.
		STPAAnalysis analysis = ((ComponentExtractingTable) getTableView())
				.getStpaAnalysis();
		// This is the only query in the source, so every indexOf(query) below is 0.
		ObjectDataQuery query = TableFactory.eINSTANCE.createObjectDataQuery();
		query.getSources().add(analysis);
		query.setElementType(STAMPPackage.Literals.COMPONENT);
		// Recursive, so components nested below the top level also appear as rows.
		query.setRecursive(true);
		DynamicDataset source = TableFactory.eINSTANCE.createDynamicDataset();
		source.getQueries().addAll(Arrays.asList(query));

		// Create destination column: TARGET
		ObjectElement tEl = TableFactory.eINSTANCE.createObjectElement();
		tEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_select_target_label));
		PropertyCellDescriptor tCel = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		// Ties this cell to the result of the single query, so it shows a feature of that row's
		// component.
		tCel.setQueryIndex(source.getQueries().indexOf(query));
		bindFeature(tCel, ProviderRegistry.forFeature(STAMPPackage.Literals.COMPONENT__IS_TARGET));
		tEl.setCellDescriptor(tCel);

		// Create destination column: COMPONENT
		ObjectElement cEl = TableFactory.eINSTANCE.createObjectElement();
		cEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_component_label));
		PropertyCellDescriptor cCel = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		cCel.setQueryIndex(source.getQueries().indexOf(query));
		bindFeature(cCel, ProviderRegistry.forFeature(STAMPPackage.Literals.NAMED_ELEMENT__NAME));
		cCel.setMultiline(true);
		cEl.setCellDescriptor(cCel);

		// Create destination column: RESPONSIBILITY
		ObjectElement rEl = TableFactory.eINSTANCE.createObjectElement();
		rEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_responsibility_label));
		PropertyCellDescriptor rCel = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		rCel.setQueryIndex(source.getQueries().indexOf(query));
		bindFeature(rCel, ProviderRegistry.forFeature(STAMPPackage.Literals.COMPONENT__RESPONSIBILITY));
		rCel.setMultiline(true);
		rEl.setCellDescriptor(rCel);

		// Create destination column: CONTROL ACTION
		ObjectElement caEl = TableFactory.eINSTANCE.createObjectElement();
		caEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_ca_label));
		NativeCellDescriptor caCel = TableFactory.eINSTANCE.createNativeCellDescriptor();
		// This cell's content comes from ControlLinkProvider rather than from a single model
		// feature; the feedback and input/output columns below work the same way with their own
		// providers.
		caCel.setImplementationClass(ControlLinkProvider.class);
		caCel.setMultiline(true);
		caEl.setCellDescriptor(caCel);

		// Create destination column: FEEDBACK
		ObjectElement fbEl = TableFactory.eINSTANCE.createObjectElement();
		fbEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_fb_label));
		NativeCellDescriptor fbCel = TableFactory.eINSTANCE.createNativeCellDescriptor();
		fbCel.setImplementationClass(FeedbackLinkProvider.class);
		fbCel.setMultiline(true);
		fbEl.setCellDescriptor(fbCel);

		// Create destination column: INPUT/OUTPUT
		ObjectElement ioEl = TableFactory.eINSTANCE.createObjectElement();
		ioEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_input_output_label));
		NativeCellDescriptor ioCel = TableFactory.eINSTANCE.createNativeCellDescriptor();
		ioCel.setImplementationClass(ComponentPropertyProvider.class);
		ioCel.setMultiline(true);
		ioEl.setCellDescriptor(ioCel);

		// Create destination column: REMARKS
		ObjectElement riEl = TableFactory.eINSTANCE.createObjectElement();
		riEl.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.component_extracting_table_remarks_label));
		PropertyCellDescriptor riCel = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		riCel.setQueryIndex(source.getQueries().indexOf(query));
		bindFeature(riCel, ProviderRegistry.forFeature(STAMPPackage.Literals.COMPONENT__REMARKS));
		riCel.setMultiline(true);
		riEl.setCellDescriptor(riCel);

		// Create destination dataset. Columns are fixed.
		ElementSet destColumns = TableFactory.eINSTANCE.createElementSet();
		// This order must match getColumnWidthRatios(); adding or removing a column means updating both.
		destColumns.getElements().addAll(Arrays.asList(tEl, cEl, rEl, caEl, fbEl, ioEl, riEl));
		FixedDataset dest = TableFactory.eINSTANCE.createFixedDataset();
		dest.getElementSets().add(destColumns);

		// Create Table.
		Table table = TableFactory.eINSTANCE.createTable();
		table.getColumnDatasets().add(dest);
		table.getRowDatasets().add(source);

		return table;
	}

	@Override
	protected JTable createGridTable(AdapterFactory adapterFactory, Grid grid) {
		// The domain is found from the table view's model object; the editor and the edit handler
		// both use it.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getTableView());
		PropertyTableBase table = new SignalPropertyTable(domain);
		PropertyEditorFactory.Registry editorRegistry = new ChainedRegistry(
				PropertyEditorFactory.Registry.DEFAULT);
		CheckBoxEditorFactory checkBoxFactory = new CheckBoxEditorFactory(this);
		// The check box factory is registered only for the target feature; other features use what
		// the chained default registry provides.
		editorRegistry.getFactories().put(STAMPPackage.Literals.COMPONENT__IS_TARGET,
				checkBoxFactory);

		table.setAdapterFactory(adapterFactory);
		table.setGrid(grid);
		return TableBinder.create(domain)
				.withAdapterFactory(adapterFactory)
				.withPropertyTable(table)
				.withEditHandler(new GridEditHandler(domain, this.viewContext))
				.withInput(grid)
				.withEditorRegistry(editorRegistry)
				.withOptions(getGridOptions())
				.autoResize(false)
				.bindTo(
						new ExtendedTable());
	}

	/**
	 * CheckBoxCellEditor calls this after each edit to find the control structure it passes to its
	 * command.
	 */
	public STPAAnalysis getAnalysis(){
		return ((ComponentExtractingTable) getTableView()).getStpaAnalysis();
	}

	/**
	 * Wraps the domain's adapter factory in ComponentCommandFactory, so insert and move requests
	 * from the table build component commands.
	 */
	protected AdapterFactory createAdapterFactory() {
		STPAAnalysis analysis = getAnalysis(); 
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(getTableView());
		AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);
		return new ComponentCommandFactory(this,
				factory, domain, analysis);
	}

	@Override
	protected Container createPanel() {
		Container base = super.createPanel();
		// Inserts the label panel as the first child, then fills the label at once, since no model
		// change may have arrived yet.
		base.add(createDiagramLabelPanel(), 0);
		updateDiagramLabel();
		return base;
	}

	/**
	 * Nests a horizontal row in a vertical panel. The row holds the caption, a 10-pixel gap, the
	 * diagram name label and glue that pushes them to the left. The vertical panel adds 10 pixels
	 * of top and left padding inside any existing border.
	 */
	private Container createDiagramLabelPanel() {
		JPanel labelParent = new JPanel();
		labelParent.setLayout(new BoxLayout(labelParent, BoxLayout.Y_AXIS));
		Border parentBorder = labelParent.getBorder();
		labelParent.setBorder(new CompoundBorder(parentBorder, new EmptyBorder(10, 10, 0, 0)));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		diagramLabel = new JLabel();
		panel.add(new JLabel(UiMessages.table_relation_diagram_label + " ："));
		panel.add(Box.createHorizontalStrut(10));
		panel.add(diagramLabel);
		panel.add(Box.createHorizontalGlue());

		labelParent.add(panel);
		return labelParent;
	}

	@Override
	protected Selection createRowSet(GridSelection selection) {
		// With columns selected, the selection holds the first element of each selected tuple.
		ColumnSelection columns = selection.getColumnSelection();
		if (columns.getIndices().length > 0) {
			List objects = new ArrayList(selection.size());
			for (Tuple t : DiagramSelections.filterByType(selection, Tuple.class)) {
				objects.add(t.getValue(0));
			}
			RowSelection rows = selection.getRowSelection();
			return new ObjectGridSelection(objects, rows, columns);
		} else {
			return super.createRowSet(selection);
		}
	}
}
