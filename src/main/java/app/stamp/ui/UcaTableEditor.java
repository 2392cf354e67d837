package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

/**
 * UCA Table を持つ Editor
 * 
 * 
 */
@Editor(editorClass = TableEditor.class )
@Context(id = "ui.editor.table.stamp.UCATable", classes = JumpToDiagramElement.class)
public  class  UcaTableEditor  extends
    TableEditorBase
{

    // Create the table.
    protected net.dalvavo.jomt.jview.TableView createEditorView() {
        // Each call creates a new UCA table view. The table modes come from TableEditorBase.
        return new net.dalvavo.stpa.stamp.ui.view.swing.UcaTableEditor();
    }
}
