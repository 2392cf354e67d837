/*
 * Stand-in for the host's open-table-editor command (jcontrol): opens a table (a diagram shown as
 * a table) in its table editor on the main window's desktop.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.ActionCommand;
import net.dalvavo.ui.provider.ITableEditorFactory;

/**
 * Opens the table: an editor already open on it is brought to the front; otherwise the table's
 * ITableEditorFactory (its adapter) makes a new editor, which is shown on the desktop. Either way
 * the editor becomes the current one. A table no factory answers for is not opened.
 */
public class OpenTableEditorCommand extends ActionCommand {

    private Diagram model;

    /** The table to open. */
    public void setModel(Diagram model) {
        this.model = model;
    }

    @Override
    public void execute() {
        if (model == null) {
            return;
        }
        EditorFrames.open(model, ITableEditorFactory.class, (factory, context) -> factory.createEditor(model, context));
    }
}
