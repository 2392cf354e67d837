package app.stamp.ui;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.jomt.jview.TableView;
import net.dalvavo.ui.provider.ITableEditorFactory;

/**
 * The editor factory of a kind of table: makes the table's view ({@link #createEditorView}),
 * binds it to the table and shows it in a {@link TableEditor} whose menus are the handlers of
 * the subclass's @Context, with the modes of {@link #createModes}.
 */
public abstract class ModeListBase implements ITableEditorFactory {

    /** A new view for a table of this kind. */
    protected abstract TableView createEditorView();

    /** The modes of the editor (a new, mutable list); none here. */
    protected List<Mode> createModes(EditorPane aEditor, boolean createTransitionMode) {
        return new ArrayList<>();
    }

    @Override
    public TableEditor createEditor(Diagram table, WidgetContext context) {
        TableView view = createEditorView();
        view.bindDiagram(table, context);
        TableEditor editor = new TableEditor(table, view, getClass());
        editor.setModes(createModes(editor, false));
        return editor;
    }
}
