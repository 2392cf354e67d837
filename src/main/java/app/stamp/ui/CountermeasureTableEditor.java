/*
 * Binds the countermeasure table to the generic table editor with add, select and delete
 * countermeasure handlers under one context id, and supplies a fresh countermeasure table view
 * from createEditorView.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.stpa.stamp.ui.view.swing.CountermeasureTableView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = TableEditor.class)
@Context(id = "ui.editor.table.stamp.CountermeasureTable", classes = {
    AddCountermeasureHandler.class,
    SelectCountermeasureHandler.class,
    DeleteCountermeasureHandler.class })
public class CountermeasureTableEditor extends TableEditorBase {

    protected TableView createEditorView() {
        return new CountermeasureTableView();
    }

}
