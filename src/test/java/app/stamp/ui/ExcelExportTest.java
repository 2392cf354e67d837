package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.swing.JTable;

import net.dalvavo.jomt.jview.TableEditor;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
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
    void writesOneSheetPerTableWithItsHeadersAndCells() throws Exception {
        app.openStep(UiMessages.AnalysisProcedureView_precondition_title);
        TableEditor editor = (TableEditor) app.editor();
        JTable table = (JTable) editor.getTableView().getComponent();
        app.run("Add precondition");
        AppTestSupport.onEdt(() -> table.setValueAt("P1", 0, 0));
        AppTestSupport.onEdt(() -> table.setValueAt("Power is on", 0, 1));
        // Named as in its Name field.
        AppTestSupport.onEdt(() -> editor.getDiagram().eSet(editor.getDiagram().eClass().getEStructuralFeature("name"), "Preconditions"));
        File file = File.createTempFile("stamp-export", ".xlsx");
        file.deleteOnExit();

        app.clickMenuLater("Tools", "Export all to Excel...");
        AppTestSupport.choose(file);

        try (Workbook workbook = WorkbookFactory.create(file)) {
            // The precondition table and the component extracting table of the new project.
            assertEquals(2, workbook.getNumberOfSheets());
            Sheet sheet = workbook.getSheet("Preconditions");
            assertEquals(table.getColumnName(0), sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals(table.getColumnName(1), sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("P1", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("Power is on", sheet.getRow(1).getCell(1).getStringCellValue());
        }
    }
}
