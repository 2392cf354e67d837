/*
 * Exports Swing tables to an .xlsx workbook with Apache POI. export builds one sheet per table,
 * and writeTable fills it with a bold header row and one sheet row per table row. cellText takes
 * each cell's text from the table's own renderer. Sheet names are made safe and kept unique,
 * ignoring case, across the workbook.
 */
package app.stamp.ui;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes tables to an Excel (.xlsx) workbook: one sheet per table, named after the table (its
 * component name), with the column headers in the first row and the cells as the table shows them.
 */
public class ExcelExporter {

    /**
     * This is the longest sheet name a workbook allows, and numbered suffixes are fitted within
     * it.
     */
    private static final int MAX_SHEET_NAME = 31;

    private final List<JTable> tables;

    public ExcelExporter(List<JTable> tables) {
        // The list is copied, so later changes to the caller's list do not change what is
        // exported.
        this.tables = new ArrayList<>(tables);
    }

    public ExcelExporter(JTable table) {
        this(Collections.singletonList(table));
    }

    /** Writes the workbook to the file at the path (replacing it). */
    public void export(String path) {
        // The output file is opened, and so emptied, before any sheet is built. Both resources
        // close even when writing fails, and any IOException is rethrown unchecked with the path.
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(path)) {
            CellStyle headerStyle = workbook.createCellStyle();
            Font bold = workbook.createFont();
            bold.setBold(true);
            headerStyle.setFont(bold);
            Set<String> sheetNames = new HashSet<>();
            for (JTable table : tables) {
                Sheet sheet = workbook.createSheet(sheetName(table.getName(), sheetNames));
                writeTable(table, sheet, headerStyle);
            }
            workbook.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException("Export to " + path + " failed.", e);
        }
    }

    private static void writeTable(JTable table, Sheet sheet, CellStyle headerStyle) {
        int columns = table.getColumnCount();
        Row header = sheet.createRow(0);
        for (int column = 0; column < columns; column++) {
            Cell cell = header.createCell(column);
            cell.setCellValue(table.getColumnName(column));
            cell.setCellStyle(headerStyle);
        }
        // These are the table's view indices, so the export follows rows and columns in the order
        // the table currently shows them. Sheet rows start at 1, below the header.
        for (int row = 0; row < table.getRowCount(); row++) {
            Row sheetRow = sheet.createRow(row + 1);
            for (int column = 0; column < columns; column++) {
                sheetRow.createCell(column).setCellValue(cellText(table, row, column));
            }
        }
        for (int column = 0; column < columns; column++) {
            sheet.autoSizeColumn(column);
        }
    }

    /** The text the table shows in the cell (its renderer's text), else the value's text. */
    private static String cellText(JTable table, int row, int column) {
        Object value = table.getValueAt(row, column);
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        // The renderer is asked as for an unselected, unfocused cell, and its text is read from a
        // label or text component. Any other component falls back to the value's toString.
        Component component = renderer.getTableCellRendererComponent(table, value, false, false, row, column);
        if (component instanceof JLabel) {
            String text = ((JLabel) component).getText();
            return text == null ? "" : text;
        }
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        return value == null ? "" : value.toString();
    }

    /** A valid sheet name, unique in the workbook ("Sheet" for an unnamed table). */
    private static String sheetName(String name, Set<String> used) {
        String base = WorkbookUtil.createSafeSheetName(name == null || name.isEmpty() ? "Sheet" : name);
        String candidate = base;
        // Set.add returns false for a name already taken, so the loop tries numbered suffixes from
        // 2 and truncates the base to stay within 31 characters. For example, a second table named
        // Hazards becomes "Hazards (2)", and a 31-character name keeps its first 27 characters
        // before " (2)".
        for (int i = 2; !used.add(candidate.toLowerCase()); i++) {
            String suffix = " (" + i + ")";
            candidate = base.substring(0, Math.min(base.length(), MAX_SHEET_NAME - suffix.length())) + suffix;
        }
        return candidate;
    }
}
