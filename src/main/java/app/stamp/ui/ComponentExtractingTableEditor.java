/*
 * Binds the component extracting table to the generic table editor, registering add and delete
 * component handlers plus a handler that creates a control structure from the table, all under one
 * context id.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.stpa.stamp.ui.view.swing.ComponentExtractingTableView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = TableEditor.class)
@Context(id = "ui.editor.table.stamp.ComponentExtractingTable", classes = {
        AddComponentHandler.class, DeleteComponentHandler.class,
        CreateControlStructureFromTableHandler.class })
public class ComponentExtractingTableEditor extends TableEditorBase {

    protected TableView createEditorView() {
        return new ComponentExtractingTableView();
    }

}
