/*
 * Registers a table editor that shows a new HCFTableView, with a context offering the handlers
 * that add and delete hazard causal factors.
 */
package app.stamp.ui;

import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.stpa.stamp.ui.view.swing.HCFTableView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.Editor;

@Editor(editorClass = TableEditor.class)
@Context(id = "ui.editor.table.stamp.HCFTable", classes = {
		AddHazardCausalFactorHandler.class,
		DeleteHazardCausalFactorHandler.class })
public class StampTableEditor extends TableEditorBase {
	@Override
	protected TableView createEditorView() {
		return new HCFTableView();
	}
}
