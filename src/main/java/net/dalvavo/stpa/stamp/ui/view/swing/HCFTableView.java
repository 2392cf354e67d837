/*
 * Shows the hazard causal factors of one unsafe control action in a four-column grid (id,
 * description, hint word of the joined analysis result, hazard scenario), with a header above it
 * showing the action's id and description and a combo box choosing the control loop's hint word
 * set. createTable builds the table definition: a native query, HintWordDataSource, yields the
 * factors by finding its table through an annotation, and a left outer join adds the analysis
 * results that refer to each factor. createAdapterFactory supplies the commands the grid runs to
 * add and move factors. applyHintWordSetChange turns a combo choice into one compound command run
 * as a job. refreshDisplay and updateHintWordSetFrame re-read the diagram after model and view
 * changes, and both return early when the table has no editing domain.
 */
package net.dalvavo.stpa.stamp.ui.view.swing;

import app.stamp.ui.CausalFactorCellProvider;
import app.stamp.ui.DiagramSelections;
import app.stamp.ui.HintWordSetFrame;
import app.stamp.ui.TableEditorFactory;
import app.stamp.ui.UiMessages;
import app.HintWordSetSupport;
import app.stamp.ui.ExcelExporter;
import app.stamp.ui.PropertyTableBase;
import app.GridEditHandler;
import app.stamp.ui.ProviderRegistry;
import app.stamp.ui.CompartmentCommands;
import app.stamp.ui.CommandJob;
import app.stamp.ui.JobRunner;
import app.stamp.ui.AdapterFactories;
import app.stamp.ui.LabelConstants;
import app.stamp.ui.BaseCellRenderer;
import app.stamp.ui.NoBlinkCaret;
import app.ExtendedTable;
import app.stamp.ui.TableDecoratorAdapterFactory;
import app.stamp.ui.TableItemProviderDecorator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.Comparators;
import net.dalvavo.emf.common.ecore.ModelCopier;
import net.dalvavo.emf.edit.provider.swing.TableBinder;
import net.dalvavo.emf.edit.provider.swing.DefaultRenderContext;
import net.dalvavo.golf.control.CommandRequest;
import net.dalvavo.golf.control.GolfController;
import net.dalvavo.golf.model.ProjectChangeEvent;
import net.dalvavo.golf.widget.ColumnSelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.GridSelection;
import net.dalvavo.golf.widget.ObjectGridSelection;
import net.dalvavo.golf.widget.RowSelection;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.jomt.jview.swing.TableExportActions;
import net.dalvavo.jomt.jutil.ViewUtil;
import net.dalvavo.notation.TableView;
import net.dalvavo.stpa.stamp.ControlLoop;
import net.dalvavo.stpa.stamp.HCFAnalysis;
import net.dalvavo.stpa.stamp.HCFAnalysisResult;
import net.dalvavo.stpa.stamp.HCFHintWordSet;
import net.dalvavo.stpa.stamp.HazardCausalFactor;
import net.dalvavo.stpa.stamp.STAMPFactory;
import net.dalvavo.stpa.stamp.STAMPPackage;
import net.dalvavo.stpa.stamp.STPAAnalysis;
import net.dalvavo.stpa.stamp.UnsafeControlAction;
import net.dalvavo.stpa.stamp.notation.HCFTable;
import net.dalvavo.stpa.stamp.ui.control.OpenHintWordImageCommand;
import net.dalvavo.table.DataQuery;
import net.dalvavo.table.DynamicDataset;
import net.dalvavo.table.Element;
import net.dalvavo.table.ElementSet;
import net.dalvavo.table.FixedDataset;
import net.dalvavo.table.Grid;
import net.dalvavo.table.JoinReference;
import net.dalvavo.table.JoinType;
import net.dalvavo.table.NativeCellDescriptor;
import net.dalvavo.table.NativeDataQuery;
import net.dalvavo.table.ObjectElement;
import net.dalvavo.table.PropertyCellDescriptor;
import net.dalvavo.table.Table;
import net.dalvavo.table.TableFactory;
import net.dalvavo.table.Tuple;
import net.dalvavo.table.QueryExecutor;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.command.MoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemProviderDecorator;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bound diagram is expected to be an HCFTable, since every getDiagram() cast in this class
 * depends on it; the class is also the action listener for its own combo box and hint word button.
 */
public class HCFTableView extends GuideTablePanel implements ActionListener {

	private static final Logger logger = LoggerFactory.getLogger(HCFTableView.class);

	/**
	 * Source key of the annotation that createTable puts on the native query and
	 * HintWordDataSource reads back to find its table.
	 */
	public static final String HCF_TABLE_SOURCE = "hcfTable";
	/**
	 * Used as the command index in openHintWordImage and as the only query index for which
	 * HintWordDataSource builds a remove command.
	 */
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Header widgets are created in createTopPanel; refreshDisplay, selectHintWordSet and
	 * applyHintWordSetChange read them afterwards.
	 */
	private JLabel idLabel;

	private JTextArea descriptionArea;

	/**
	 * Its items are replaced by onViewChanged, and applyHintWordSetChange may insert a newly
	 * copied set into it.
	 */
	private JComboBox<HCFHintWordSet> hintWordSetComboBox;

	private JButton hintWordButton;

	@Override
	public void bindDiagram(Diagram diagram, WidgetContext context) {
		// Cell selection lets a selection cover single cells, so the column selection that reaches
		// createRowSet can hold specific column indices.
		super.bindDiagram(diagram, context);

		((JTable) getViewer().getComponent()).setCellSelectionEnabled(true);
	}

	@Override
	public void onModelChanged(ProjectChangeEvent evt) {
		super.onModelChanged(evt);
		// Runs after the base handling so that the header shows the current id, description and
		// hint word set after any model change.
		refreshDisplay();
	}

	private void refreshDisplay() {
		HCFTable hcfTable = (HCFTable) getDiagram();
		// With no editing domain for the table, the header is left as it is.
		if (AdapterFactoryEditingDomain.getEditingDomainFor(hcfTable) == null) {
			return;
		}

		ControlLoop loop = hcfTable.getControlLoop();
		UnsafeControlAction uca = hcfTable.getUnsafeControlAction();
		// A null id shows as "()" and a null description as empty text.
		idLabel.setText("(" + Objects.toString(uca.getId(), "") + ")");
		descriptionArea.setText(Objects.toString(uca.getDescription(), ""));
		// A null font makes the text area take its parent's font.
		descriptionArea.setFont(null);

		selectHintWordSet(loop.getHintWordSet());
	}

	private void selectHintWordSet(HCFHintWordSet hintWordSet) {
		// Compares by identity, so a refresh with the same set instance does not reselect it.
		if (hintWordSetComboBox.getSelectedItem() != hintWordSet) {
			hintWordSetComboBox.setSelectedItem(hintWordSet);
		}
	}

	/**
	 * Relative widths of the four columns in createTable's order: 0.1 for the id and 0.3 each for
	 * description, hint word and scenario, adding up to 1.0.
	 */
	protected float[] getColumnWidths() {
		return new float[] { 0.1f, 0.3f, 0.3f, 0.3f };
	}

	/**
	 * Rows come from a dynamic dataset of two queries and columns from one fixed element set of
	 * four columns.
	 */
	protected Table createTable(TableView tableView) {
		HCFTable hcfTable = (HCFTable) tableView;

		// The annotation lets the native query find the HCF table it belongs to
		EAnnotation eAnnotation = EcoreFactory.eINSTANCE.createEAnnotation();
		eAnnotation.setSource(HCF_TABLE_SOURCE);
		// The table is the annotation's first reference, which HintWordDataSource reads back at
		// index 0.
		eAnnotation.getReferences().add(hcfTable);

		// Rows are the hazard causal factors of the table's unsafe control action
		NativeDataQuery hintWordQuery = TableFactory.eINSTANCE.createNativeDataQuery();
		hintWordQuery.getEAnnotations().add(eAnnotation);
		// The query is given the provider class, not an instance, so the executor reaches this
		// table only through the annotation above.
		hintWordQuery.setImplementationClass(HintWordDataSource.class);
		hintWordQuery.setElementType(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR);

		// Joins the analysis results that refer to each causal factor
		JoinReference hintWordReferenceQuery = TableFactory.eINSTANCE.createJoinReference();
		bindFeature(
			hintWordReferenceQuery,
			ProviderRegistry.builder().via(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HAZARD_CAUSAL_FACTORS).build()
		);
		// A left outer join keeps factors that no analysis result refers to; their hint word cells
		// stay empty.
		hintWordReferenceQuery.setJoinType(JoinType.LEFT_OUTER);
		hintWordReferenceQuery.setBaseQuery(hintWordQuery);

		DynamicDataset queryList = TableFactory.eINSTANCE.createDynamicDataset();
		// Order matters: the descriptors below look up their query index in this list, so the
		// factor query is index 0 and the join is index 1.
		queryList.getQueries().addAll(Arrays.asList(hintWordQuery, hintWordReferenceQuery));

		// Causal factor id
		ObjectElement idColumn = TableFactory.eINSTANCE.createObjectElement();
		idColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.hcf_table_hcf_id_label));
		PropertyCellDescriptor idDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		// Index 0, so the id is read from the causal factor itself.
		idDescriptor.setQueryIndex(queryList.getQueries().indexOf(hintWordQuery));
		bindFeature(
			idDescriptor,
			ProviderRegistry.forFeature(STAMPPackage.Literals.IDENTIFIED_ELEMENT__ID)
		);
		idColumn.setCellDescriptor(idDescriptor);

		// Causal factor text
		ObjectElement labelColumn = TableFactory.eINSTANCE.createObjectElement();
		labelColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.hcf_table_hcf_label));
		PropertyCellDescriptor labelDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		labelDescriptor.setQueryIndex(queryList.getQueries().indexOf(hintWordQuery));
		bindFeature(
			labelDescriptor,
			ProviderRegistry.forFeature(STAMPPackage.Literals.ELEMENT__DESCRIPTION)
		);
		labelDescriptor.setEditable(true);
		labelColumn.setCellDescriptor(labelDescriptor);

		// Hint word of the joined analysis result
		ObjectElement hintWordColumn = TableFactory.eINSTANCE.createObjectElement();
		hintWordColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.hcf_table_hint_word_label));
		PropertyCellDescriptor hintWordDescriptor = TableFactory.eINSTANCE.createPropertyCellDescriptor();
		// Index 1, so this cell reads and edits the hint word of the joined analysis result, not a
		// feature of the factor.
		hintWordDescriptor.setQueryIndex(queryList.getQueries().indexOf(hintWordReferenceQuery));
		bindFeature(
			hintWordDescriptor,
			ProviderRegistry.forFeature(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD)
		);
		hintWordDescriptor.setEditable(true);
		hintWordColumn.setCellDescriptor(hintWordDescriptor);

		// Hazard scenario
		ObjectElement causalFactorColumn = TableFactory.eINSTANCE.createObjectElement();
		causalFactorColumn.setLabel(TableFactory.eINSTANCE.createLabel(UiMessages.hcf_table_hazard_scenario_label));
		NativeCellDescriptor cellDescriptor = TableFactory.eINSTANCE.createNativeCellDescriptor();
		// The scenario cell is computed by CausalFactorCellProvider rather than bound to one
		// feature, so it has no query index and is not set editable.
		cellDescriptor.setImplementationClass(CausalFactorCellProvider.class);
		causalFactorColumn.setCellDescriptor(cellDescriptor);

		ElementSet elementSet = TableFactory.eINSTANCE.createElementSet();
		// This order must match getColumnWidths and the cases in createRowSet, where columns 0 and
		// 1 are the ones that hold the factor.
		elementSet.getElements().addAll(Arrays.asList(
			idColumn,
			labelColumn,
			hintWordColumn,
			causalFactorColumn
		));

		FixedDataset fixedDataset = TableFactory.eINSTANCE.createFixedDataset();
		fixedDataset.getElementSets().add(elementSet);

		Table table = TableFactory.eINSTANCE.createTable();
		table.getColumnDatasets().add(fixedDataset);
		table.getRowDatasets().add(queryList);

		return table;
	}

	@Override
	protected JTable createGridTable(AdapterFactory adapterFactory, Grid grid) {
		// The diagram's transactional domain is shared by the cell editors, the edit handler and
		// the binder, so grid edits run as commands in that domain.
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(getDiagram());

		PropertyTableBase cellEditorFactory = new TableEditorFactory(editingDomain);
		cellEditorFactory.setAdapterFactory(adapterFactory);
		cellEditorFactory.setGrid(grid);

		// Sorting stays off so a view row index keeps matching grid.getTuples(), which
		// moveCausalFactor relies on.
		return TableBinder.create(editingDomain)
			.withAdapterFactory(adapterFactory)
			.withPropertyTable(cellEditorFactory)
			.withEditHandler(new GridEditHandler(editingDomain, viewContext))
			.withInput(grid)
			.withOptions(getColumnWidths())
			.sortable(false)
			.bindTo(new ExtendedTable());
	}

	/**
	 * Reaches the analysis through the control loop's current hint word set, so it relies on that
	 * loop having a set assigned.
	 */
	private STPAAnalysis getStpaAnalysis() {
		HCFTable hcfTable = (HCFTable) getDiagram();
		ControlLoop controlLoop = hcfTable.getControlLoop();
		return controlLoop.getHintWordSet().getAnalysis();
	}

	/**
	 * The analysis, its HCF analysis and the unsafe control action are read once here and captured
	 * by the commands built below.
	 */
	protected AdapterFactory createAdapterFactory() {
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(getDiagram());
		final STPAAnalysis stpaAnalysis = getStpaAnalysis();
		HCFAnalysis hcfAnalysis = stpaAnalysis.getHcfAnalysis();
		final UnsafeControlAction uca = ((HCFTable) getDiagram()).getUnsafeControlAction();
		// Adds and moves hazard causal factors from the grid
		return new TableDecoratorAdapterFactory(AdapterFactories.getAdapterFactory(editingDomain)) {
			protected IItemProviderDecorator createItemProviderDecorator() {
				return new TableItemProviderDecorator(this) {
					// Each row insert in the grid becomes addCausalFactor for the inserted tuple.
					protected Command createAddCommand(Grid grid, Tuple tuple, EditingDomain domain) {
						return addCausalFactor(tuple);
					}

					protected Command createMoveCommand(EObject object,
						Tuple tuple,
						int newIndex,
						EditingDomain domain) {
						// Moves are handed on with the transactional domain captured above.
						return moveCausalFactor(object, tuple, newIndex, editingDomain);
					}
				};
			}

			// newIndex is the target row index. Rows show only this action's
			// factors, so row 2 may hold the factor at index 7 of the analysis list, and the moved
			// factor is placed at index 7.
			protected Command moveCausalFactor(EObject object,
				Tuple tuple, // Tuple of the moved causal factor
				int newIndex, // Row the causal factor is moved to
				EditingDomain editingDomain) {
				// Causal factor currently shown at the target row
				HazardCausalFactor targetCausalFactor = (HazardCausalFactor) HCFTableView.this.grid.getTuples()
					.get(newIndex)
					.getValue(0);

				// The factor's analysis holds the full list, so the factor shown in the target row
				// gives the list position to move to.
				STPAAnalysis stpaAnalysis = targetCausalFactor.getAnalysis();
				int causalFactorOffset = stpaAnalysis.getHazardCausalFactors().indexOf(targetCausalFactor);

				// Value 0 of a tuple is the factor from the first query, the same slot the target
				// row was read from.
				Object movedObject = tuple.getValue(0);
				// The move uses the editing domain of the analysis, and the factor is placed at
				// the target factor's list position.
				return MoveCommand.create(
					AdapterFactoryEditingDomain.getEditingDomainFor(stpaAnalysis),
					stpaAnalysis,
					STAMPPackage.Literals.STPA_ANALYSIS__HAZARD_CAUSAL_FACTORS,
					movedObject,
					causalFactorOffset
				);
			}

			protected Command addCausalFactor(Tuple tuple) {
				// Creates a hazard causal factor and its analysis result for the unsafe control action
				HazardCausalFactor causalFactor = STAMPFactory.eINSTANCE.createHazardCausalFactor();
				HCFAnalysisResult result = STAMPFactory.eINSTANCE.createHCFAnalysisResult();

				Element originElement = tuple.getElements().get(0);
				// Storing the new factor in the tuple's first element ties the inserted row to it.
				originElement.setValue(causalFactor);

				// Create the command to add Causal Factor object to STPA Analysis root object
				EditingDomain editingDomainFor = AdapterFactoryEditingDomain.getEditingDomainFor(stpaAnalysis);
				CompoundCommand command = new CompoundCommand();
				CommandParameter childParam = new CommandParameter(stpaAnalysis, STAMPPackage.Literals.STPA_ANALYSIS__HAZARD_CAUSAL_FACTORS, causalFactor);
				// The action is set on the new object before the command is built, so it is part
				// of the child as created rather than a separate step; HintWordDataSource later
				// finds the factor through this reference.
				causalFactor.setUnsafeControlAction(uca);
				// Both children are appended to one compound command, so the factor and its result
				// are created, and undone, as a single step.
				command.append(CreateChildCommand.create(editingDomainFor, stpaAnalysis, childParam, Collections.singleton(stpaAnalysis)));

				// Create HCF Result command
				result.setUnsafeControlAction(uca);
				// Linking the new factor here is what the join in createTable follows to fill the
				// hint word cell.
				result.getHazardCausalFactors().add(causalFactor);
				CommandParameter resultParam = new CommandParameter(hcfAnalysis, STAMPPackage.Literals.HCF_ANALYSIS__RESULTS, result);
				// The result goes into the HCF analysis captured when the factory was created.
				command.append(CreateChildCommand.create(editingDomainFor, hcfAnalysis, resultParam, Collections.singleton(hcfAnalysis)));
				return command;
			}
		};
	}

	@Override
	protected Selection createRowSet(GridSelection selections) {
		ColumnSelection columns = selections.getColumnSelection();
		int[] columnIndexes = columns.getIndices();
		if (columnIndexes.length > 0) {
			// The first two columns carry the causal factor of the row
			List<Object> values = new ArrayList<>(selections.size());
			for (Tuple tuple : DiagramSelections.filterByType(selections, Tuple.class)) {
				for (int j : columnIndexes) {
					switch (j) {
						case 0:
						case 1:
							values.add(tuple.getValue(0));
							break;
						default:
							// Columns 2 and 3 show the hint word and scenario, which are not
							// factors, so they add null to keep positions aligned with the column
							// selection.
							values.add(null);
					}
				}
			}

			RowSelection rows = selections.getRowSelection();
			return new ObjectGridSelection(values, rows, columns);
		}

		// With no column indices, the base class builds the selection.
		return super.createRowSet(selections);
	}

	@Override
	protected Container createPanel() {
		Container container = super.createPanel();
		// Index 0 puts the header above the base panel's content, and it is filled right away
		// because the header fields exist only from this point.
		container.add(createTopPanel(), 0);
		refreshDisplay();
		return container;
	}

	private Container createTopPanel() {
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
		// Wraps the panel's existing border with 10 pixels of padding on the top and left.
		dataPanel.setBorder(new CompoundBorder(dataPanel.getBorder(), new EmptyBorder(10, 10, 0, 0)));

		// Shows the Unsafe Control Action's id and description
		JPanel idLabelPanel = new JPanel();
		idLabelPanel.setLayout(new BorderLayout(10, 0));

		idLabel = new JLabel();
		descriptionArea = new JTextArea();
		descriptionArea.setEditable(false);
		descriptionArea.setCaret(new NoBlinkCaret());
		// Matching the panel background and wrapping lines lets the read-only description read
		// like a label and wrap long text instead of widening the header.
		descriptionArea.setBackground(idLabelPanel.getBackground());
		descriptionArea.setLineWrap(true);

		idLabelPanel.add(BorderLayout.WEST, idLabel);
		idLabelPanel.add(BorderLayout.CENTER, descriptionArea);

		// Add Hint Word Set dropdown
		JPanel hintWordSetPanel = new JPanel();
		hintWordSetPanel.setLayout(new BoxLayout(hintWordSetPanel, BoxLayout.X_AXIS));

		JLabel hintWordSetLabel = new JLabel(UiMessages.hcf_table_info_hint_word_set_label);
		hintWordSetPanel.add(hintWordSetLabel);
		hintWordSetPanel.add(Box.createHorizontalStrut(10));

		hintWordSetComboBox = createHintWordComboBox();
		hintWordSetPanel.add(hintWordSetComboBox);
		hintWordSetPanel.add(Box.createHorizontalStrut(10));

		hintWordButton = new JButton(UiMessages.hcf_table_button_hint_word_label);
		hintWordButton.addActionListener(this);
		hintWordSetPanel.add(hintWordButton);
		// The glue pushes the label, combo box and button to the left.
		hintWordSetPanel.add(Box.createHorizontalGlue());

		dataPanel.add(idLabelPanel);
		dataPanel.add(Box.createVerticalStrut(10));
		dataPanel.add(hintWordSetPanel);

		return dataPanel;
	}

	private JComboBox<HCFHintWordSet> createHintWordComboBox() {
		STPAAnalysis stpaAnalysis = getStpaAnalysis();
		// Lists the sets that HintWordSetSupport reports as available for the analysis within the
		// view's resource set.
		EList<HCFHintWordSet> hintWordSets = HintWordSetSupport.getAvailableSets(stpaAnalysis, viewContext.getResourceSet());
		DefaultComboBoxModel<HCFHintWordSet> model = new DefaultComboBoxModel<>(hintWordSets.toArray(new HCFHintWordSet[0]));

		JComboBox<HCFHintWordSet> combobox = new JComboBox<>(model);
		// Release the renderer once the combo box leaves the component tree
		combobox.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getNewValue() == null) {
					((BaseCellRenderer) combobox.getRenderer()).dispose();
				}
			}
		});

		HCFTable hcfTable = (HCFTable) getDiagram();
		HCFHintWordSet hintWordSet = hcfTable.getControlLoop().getHintWordSet();
		// Selection is set before the action listener is added, so this preselection does not
		// reach actionPerformed.
		if (hintWordSet != null) {
			combobox.setSelectedItem(hintWordSet);
		}

		combobox.setRenderer(new BaseCellRenderer(new DefaultRenderContext(AdapterFactories.getAdapterFactory(stpaAnalysis), LabelConstants.DEFAULT)));
		combobox.setEditable(false);
		// Measured after the renderer is set, so the size fits the rendered labels. Example: a
		// preferred width of 200 becomes 205 for both preferred and maximum size, which keeps
		// BoxLayout from stretching it, while the minimum is 150 wide.
		Dimension size = combobox.getPreferredSize();
		size.width += 5;
		combobox.setPreferredSize(size);
		combobox.setMaximumSize(size);
		combobox.setMinimumSize(new Dimension(150, size.height));
		// Added last, so only selections made after setup call actionPerformed.
		combobox.addActionListener(this);

		return combobox;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == hintWordSetComboBox) {
			// Deferred through ViewUtil.invokeLater, so the change reads the combo box after the
			// selection event has been handled.
			ViewUtil.invokeLater(() ->  applyHintWordSetChange());
		} else if (e.getSource() == hintWordButton) {
			openHintWordImage();
		}
	}

	/**
	 * Compares name and hint words rather than identity, so a listed set and a copy of it with the
	 * same name and words count as unchanged and only refresh the frame.
	 */
	private void applyHintWordSetChange() {
		HCFTable hcfTable = (HCFTable) getDiagram();
		ControlLoop loop = hcfTable.getControlLoop();

		HCFHintWordSet selectedHintWordSet = (HCFHintWordSet) hintWordSetComboBox.getSelectedItem();
		HCFHintWordSet oldHintWordSet = loop.getHintWordSet();
		if (Objects.equals(selectedHintWordSet.getName(), oldHintWordSet.getName())
			&& Objects.equals(selectedHintWordSet.getHintWords(), oldHintWordSet.getHintWords())) {
			updateHintWordSetFrame();
			return;
		}

		// Any open cell edit is ended before the model changes under it.
		stopEditing();

		STPAAnalysis stpaAnalysis = getStpaAnalysis();
		HCFAnalysis hcfAnalysis = stpaAnalysis.getHcfAnalysis();
		// Only results whose hint word is set and whose action's control action is a signal of
		// this loop's control link count; if there are none, no question is asked.
		boolean anyHintWordsAffected = hcfAnalysis.getResults().stream()
			.anyMatch(result -> result.eIsSet(STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD) && isResultAffected(loop, result));

		// Results of this control loop lose their hint word, so ask first
		if (anyHintWordsAffected) {
			String title = "";
			String message = UiMessages.hcf_table_ask_change_hint_word_set_label;
			int option = MessageDialogs.confirm(title, message);
			// Any answer other than option 0 cancels: the combo box goes back to the loop's
			// current set and the model is not changed.
			if (option != 0) {
				hintWordSetComboBox.setSelectedItem(oldHintWordSet);
				hintWordSetComboBox.updateUI();
				return;
			}
		}

		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(hcfTable);
		CompoundCommand command = new CompoundCommand();

		// Copy the selected set into the analysis unless it is already there
		HCFHintWordSet newHintWordSet;
		// A set not yet in the analysis is copied and added, so the loop is given a set contained
		// in the analysis rather than the listed one.
		if (HintWordSetSupport.findInAnalysis(selectedHintWordSet, stpaAnalysis) == null) {
			ModelCopier copier = new ModelCopier();
			EObject hintWordCopy = copier.copy(selectedHintWordSet);

			command.append(AddCommand.create(viewContext, stpaAnalysis, STAMPPackage.Literals.STPA_ANALYSIS__HINT_WORD_SETS, hintWordCopy));
			newHintWordSet = (HCFHintWordSet) hintWordCopy;
			// The insert position is the analysis's set count read before the add command has run.
			hintWordSetComboBox.insertItemAt(newHintWordSet, stpaAnalysis.getHintWordSets().size());
		} else {
			newHintWordSet = HintWordSetSupport.findInAnalysis(selectedHintWordSet, stpaAnalysis);
		}

		// Clear the hint word of every result belonging to this control loop
		hcfAnalysis.getResults().forEach(result -> {
			if (isResultAffected(loop, result)) {
				command.append(SetCommand.create(editingDomain, result, STAMPPackage.Literals.HCF_ANALYSIS_RESULT__HINT_WORD, SetCommand.UNSET_VALUE));
			}
		});

		// The new set is assigned last in the same compound command, so clearing the results and
		// switching the set form one step.
		command.append(SetCommand.create(editingDomain, loop, STAMPPackage.Literals.CONTROL_LOOP__HINT_WORD_SET, newHintWordSet));

		// Update the display
		hintWordSetComboBox.updateUI();

		// unwrap passes on the single command itself when only one was appended; the frame is
		// refreshed once the job has finished.
		CommandJob job = new CommandJob(editingDomain, command.unwrap());
		JobRunner.whenDone(job, true)
			.thenRun(this::updateHintWordSetFrame);
		job.schedule();
	}

	/**
	 * A result belongs to the loop when its unsafe control action's control action is one of the
	 * signals on the loop's control link.
	 */
	private boolean isResultAffected(ControlLoop loop, HCFAnalysisResult result) {
		return loop.getControlLink().getSignals().contains(result.getUnsafeControlAction().getControlAction());
	}

	// Opens the hint word image
	private void openHintWordImage() {
		// The command is not run here; it is wrapped in a request with this view as source and
		// dispatched through the shared controller.
		OpenHintWordImageCommand executable = new OpenHintWordImageCommand();

		CommandRequest contribution = new CommandRequest(
			this,
			DEFAULT_INDEX,
			"",
			executable,
			0,
			1);

		GolfController.getInstance().dispatch(contribution);
	}

	@Override
	public void onViewChanged(EditorPane newView) {
		super.onViewChanged(newView);
		// When this view itself becomes the active one, nothing is reloaded; any other change,
		// including a null view, reloads the sets and refreshes the frame.
		if (newView != null && newView.getView() == this) {
			return;
		}

		// Reload the available hint word sets, keeping the listener state
		if (hintWordSetComboBox != null) {
			STPAAnalysis stpaAnalysis = getStpaAnalysis();
			EList<HCFHintWordSet> hintWordSets = HintWordSetSupport.getAvailableSets(
				stpaAnalysis,
				stpaAnalysis.eResource().getResourceSet()
			);

			HCFTable hcfTable = (HCFTable) getDiagram();
			HCFHintWordSet previouslySelectedHintWordSet = hcfTable.getControlLoop().getHintWordSet();

			// The listener is detached while items are replaced so that removeAllItems and the
			// reselection do not start applyHintWordSetChange, and it is reattached only if it was
			// present before.
			boolean hasActionListener = Arrays.asList(hintWordSetComboBox.getActionListeners())
				.contains(this);
			hintWordSetComboBox.removeActionListener(this);

			hintWordSetComboBox.removeAllItems();
			for (int i = 0; i < hintWordSets.size(); i++) {
				hintWordSetComboBox.insertItemAt(hintWordSets.get(i), i);
			}
			// Restores the loop's current set after the list has been rebuilt.
			hintWordSetComboBox.setSelectedItem(previouslySelectedHintWordSet);

			if (hasActionListener) {
				hintWordSetComboBox.addActionListener(this);
			}
		}

		updateHintWordSetFrame();
	}

	/**
	 * Does nothing unless the table has an editing domain and the frame registered with
	 * DiagramEditor is a HintWordSetFrame.
	 */
	private void updateHintWordSetFrame() {
		HCFTable hcfTable = (HCFTable) getDiagram();
		if (AdapterFactoryEditingDomain.getEditingDomainFor(hcfTable) == null) {
			return;
		}

		if (!(DiagramEditor.getRegisteredFrame() instanceof HintWordSetFrame)) {
			return;
		}

		// Show this control loop in the open hint word set frame
		HintWordSetFrame hintWordSetFrame = (HintWordSetFrame) DiagramEditor.getRegisteredFrame();
		hintWordSetFrame.refreshItems(hcfTable.getControlLoop());
		try {
			// A failed update is logged and not rethrown, so callers such as the job's completion
			// step carry on.
			hintWordSetFrame.update();
		} catch (IOException e) {
			logger.error("Update HCFHintWordSetFrame failed.", e);
		}
	}

	/**
	 * Provider named by the native query in createTable; it creates the executor that yields the
	 * rows and builds the command that deletes a row's factor.
	 */
	public static class HintWordDataSource implements QueryExecutor.Provider {

		public QueryExecutor createExecutor(DataQuery dataQuery) {
			return new QueryExecutor() {
				@Override
				public Iterator<? extends EObject> executeQuery(EMap<DataQuery, EObject> bindings) {
					// The annotation refers to the HCF table of this query
					UnsafeControlAction uca = ((HCFTable) dataQuery.getEAnnotation(HCF_TABLE_SOURCE).getReferences().get(0))
						.getUnsafeControlAction();
					// Causal factors referring to the unsafe control action, sorted
					return ProviderRegistry.forFeature(STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__UNSAFE_CONTROL_ACTION)
						.findReferencing(uca).stream().sorted(Comparators.defaultOrder()).iterator();
				}
			};
		}

		public Command createRemoveCommand(EditingDomain domain, DataQuery dataQuery,
			Tuple tuple) {
			// Only rows of query index 0 can be removed; for any other query, or a null value, the
			// result is UnexecutableCommand.
			int queryIndex = dataQuery.getIndex();
			if (queryIndex == DEFAULT_INDEX) {
				EObject value = tuple.getValue(queryIndex);
				if (value != null) {
					// Detach the causal factor from its unsafe control action and delete it
					EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(value);
					CompoundCommand command = new CompoundCommand();
					// The reference to the action is unset before the delete, and both are in one
					// compound command so they run and undo together.
					command.append(
						SetCommand.create(
							editingDomain,
							value,
							STAMPPackage.Literals.HAZARD_CAUSAL_FACTOR__UNSAFE_CONTROL_ACTION,
							SetCommand.UNSET_VALUE
						)
					);

					command.append(
						CompartmentCommands.createDeleteCommand(
							editingDomain,
							Collections.singleton(value)
						)
					);

					return command.unwrap();
				}
			}

			return UnexecutableCommand.INSTANCE;
		}
	}

	/**
	 * Returns an export button whose export first gives the JTable the unsafe control action's id
	 * as its name and then writes it with ExcelExporter under the report name.
	 */
	protected JButton createHintWordButton() {
		return new TableExportActions.ExportButton(this) {
			private static final long serialVersionUID = 1L;

			protected void exportTable(JTable table,
				String reportName) {
				// The exporter uses the table name as the id
				table.setName(((HCFTable) HCFTableView.this.getDiagram()).getUnsafeControlAction().getId());
				new ExcelExporter(table)
					.export(reportName);
			}
		};
	}

}
