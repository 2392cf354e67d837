/*
 * Checks the Tools menu's export to Excel from end to end: it opens two table steps, fills one
 * precondition row, exports to a temporary file and reads the file back with Apache POI. The
 * expected sheet order is the first opened table, the new project's component extracting table,
 * then the precondition table. In the third sheet, the first row holds the grid's column names and
 * the second row the typed cells.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import javax.swing.JTable;

import net.dalvavo.jomt.jview.TableEditor;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 15: export all tables to Excel, from the Tools menu. */
class ExcelExportTest {

    private AppTestSupport app;

    @BeforeEach
    void start() throws Exception {
        app = new AppTestSupport();
    }

    @Test
    void writesOneSheetPerTableNamedAfterItWithItsHeadersAndCells() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title);
        app.openStep(UiMessages.AnalysisProcedureView_precondition_title);
        TableEditor editor = (TableEditor) app.editor();
        JTable table = (JTable) editor.getTableView().getComponent();
        // Adding a precondition gives the grid a row 0, which the two setValueAt calls then fill.
        app.run("Add precondition");
        AppTestSupport.onEdt(() -> table.setValueAt("P1", 0, 0));
        AppTestSupport.onEdt(() -> table.setValueAt("Power is on", 0, 1));
        // The precondition sheet is expected under this title, so the title is checked first.
        assertEquals(UiMessages.AnalysisProcedureView_precondition_title, editor.getTitle());
        File file = File.createTempFile("stamp-export", ".xlsx");
        file.deleteOnExit();

        app.clickMenuLater("Tools", "Export all to Excel...");
        // The file dialog that the menu item opens is answered with the temporary file.
        AppTestSupport.choose(file);

        try (Workbook workbook = WorkbookFactory.create(file)) {
            // The new project's component extracting table and the two new tables, by name.
            assertEquals(List.of(WorkbookUtil.createSafeSheetName(UiMessages.AnalysisProcedureView_accident_hazard_safety_constraint_title),
                    "Component extracting table", UiMessages.AnalysisProcedureView_precondition_title),
                    List.of(workbook.getSheetName(0), workbook.getSheetName(1), workbook.getSheetName(2)));
            Sheet sheet = workbook.getSheetAt(2);
            assertEquals(table.getColumnName(0), sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals(table.getColumnName(1), sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("P1", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Power is on", sheet.getRow(1).getCell(1).getStringCellValue());
        }
    }
}
