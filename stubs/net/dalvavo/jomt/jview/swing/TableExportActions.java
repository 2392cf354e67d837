/*
 * Stand-in for the host's table export actions (jview.swing): a button that exports a table view's
 * table to a file the user picks.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Export actions of table views. */
public final class TableExportActions {

    private TableExportActions() {
    }

    /**
     * A button that asks for an Excel file and exports the view's table into it through
     * {@link #exportTable}.
     */
    public abstract static class ExportButton extends JButton {

        private static final long serialVersionUID = 1L;

        private final transient AbstractTableView view;

        protected ExportButton(AbstractTableView view) {
            super("Export");
            this.view = view;
            addActionListener(e -> chooseAndExport());
        }

        private void chooseAndExport() {
            Component table = view.getViewer().getComponent();
            if (!(table instanceof JTable)) {
                return;
            }
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Excel (*.xlsx)", "xlsx"));
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            String path = file.getPath().endsWith(".xlsx") ? file.getPath() : file.getPath() + ".xlsx";
            exportTable((JTable) table, path);
        }

        /** Exports the table; reportName is the path of the file chosen. */
        protected abstract void exportTable(JTable table, String reportName);
    }
}
