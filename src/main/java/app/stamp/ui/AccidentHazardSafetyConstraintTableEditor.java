/*
 * Binds the accident, hazard and safety-constraint table to the generic table editor and lists the
 * add, select and delete handlers for accidents, hazards and safety constraints under one context
 * id.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.stpa.stamp.ui.view.swing.AccidentHazardSafetyConstraintTableView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = TableEditor.class)
@Context(id = "ui.editor.table.stamp.AccidentHazardSafetyConstraintTable", classes = {
        AddAccidentHandler.class, DeleteAccidentHandler.class,
        AddHazardHandler.class, SelectHazardHandler.class,
        DeleteHazardHandler.class, AddSafetyConstraintHandler.class,
        SelectSafetyConstraintHandler.class, DeleteSafetyConstraintHandler.class })
public class AccidentHazardSafetyConstraintTableEditor extends TableEditorBase {
    // Returns a new table view on every call, so no view is shared between editor instances.
    protected TableView createEditorView() {
        return new AccidentHazardSafetyConstraintTableView();
    }
}
