/*
 * Exports every STAMPTable of the current project into one xlsx file. execute collects the tables
 * sorted by name, warns and stops when there are none, and otherwise opens a save dialog. The
 * dialog's callback builds one JTable per table through a factory-made editor and hands the list
 * to ExcelExporter with the chosen file path.
 */
package net.dalvavo.stpa.stamp.ui.control;

import app.stamp.ui.AppContext;
import app.stamp.ui.ExcelExporter;
import app.stamp.ui.ProjectHolder;
import app.stamp.ui.SortOrders;
import app.stamp.ui.TreeScrollView;
import app.stamp.ui.UiMessages;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.FileSaveDialog;
import net.dalvavo.jomt.jview.MessageDialogs;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.stpa.stamp.notation.STAMPTable;
import net.dalvavo.ui.provider.ITableEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class AllExportExcelCommand extends ActionCommand {

    @Override
    public void execute() {

        List<STAMPTable> tables = findTables();

        // Covers both cases: no open project and a project without any table.
        if (tables.isEmpty()) {
            MessageDialogs.showWarning("", UiMessages.all_export_excel_none_warning);
            return;
        }

        TreeScrollView treeScrollView = (TreeScrollView) AppContext.instance.getMainWindow()
                .getTreeView();
        Frame f = (Frame) treeScrollView.getComponent();
        // The callback returns true only after the export finishes. An exception from the exporter
        // propagates after the finally block has run.
        new FileSaveDialog(f, "xlsx", "xlsx Files", null, false).show(file -> {
            List<JTable> jTables = new ArrayList<>();
            List<TableEditor> tableEditors = new ArrayList<>();

            // Each table gets a hidden background-mode editor only to obtain its JTable, and the
            // editors are removed after export, also when it fails.
            for (Diagram diagram : tables) {
                TableEditor tableEditor = createTableEditor(diagram);
                final JTable table = (JTable) tableEditor.getTableView()
                        .getComponent();
                // The exporter receives only JTables, so each one carries its diagram's name.
                table.setName(diagram.getName());
                jTables.add(table);
                tableEditors.add(tableEditor);
            }

            try {
                new ExcelExporter(jTables).export(file.getPath());
            } finally {
                tableEditors.forEach(tableEditor -> tableEditor.remove());
            }
            return true;
        });
    }

    private List<STAMPTable> findTables() {
        final ProjectModel root = ProjectHolder.instance.getCurrentProject();

        if (root == null) {
            return Collections.emptyList();
        }

        // Walks all contents of the session's resource set without resolving proxies and keeps
        // only STAMPTable instances.
        final List<STAMPTable> tables = Lists
                .newArrayList(
                        Iterators.filter(
                                EcoreUtil.getAllContents(
                                        root.session.getDomain().getResourceSet(),
                                        false),
                                STAMPTable.class));
        tables.sort(SortOrders.BY_NAME);
        return tables;
    }

    private TableEditor createTableEditor(Diagram table) {
        final WidgetContext widgetContext = AppContext.instance
                .getMainWindow().getWidgetContext();
        // The editor factory is obtained by adapting the diagram to ITableEditorFactory, so each
        // exported diagram needs such an adapter.
        final ITableEditorFactory factory = Adapters.adapt(
                table, ITableEditorFactory.class);
        final TableEditor editor = factory.createEditor(table,
                widgetContext);
        editor.setVisible(false);
        editor.setMode(TableEditor.BACKGROUND_MODE);
        return editor;
    }
}
