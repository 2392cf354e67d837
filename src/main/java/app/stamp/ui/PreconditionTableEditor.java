/*
 * Registers a table editor whose view is a PreconditionTablePanel and whose context offers the add
 * and delete precondition handlers.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.stpa.stamp.ui.view.swing.PreconditionTablePanel;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = TableEditor.class)
@Context(id = "ui.editor.table.stamp.PreconditionTable", classes = {
		AddPreconditionHandler.class,
		DeletePreconditionHandler.class})
public class PreconditionTableEditor extends TableEditorBase {

	@Override
	protected TableView createEditorView() {
		// A new panel is created on each call.
		return new PreconditionTablePanel();
	}
}
