/*
 * Stand-in for the host's editor pane (jview): an open editor, shown as an internal frame on the
 * main window's desktop. Minimal: the diagram or table it edits and the view it shows; the editors
 * themselves come with the diagram and table editor work.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;

import javax.swing.JInternalFrame;

import app.stamp.ui.AppContext;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.EditorContext;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.golf.widget.Selections;

/** An editor on one diagram or table: an internal frame holding the editor's view. */
public class EditorPane extends JInternalFrame implements EditorContext {

    private static final long serialVersionUID = 1L;

    private final transient Diagram diagram;
    private final transient Object view;
    private transient Class<?> partClass;

    /**
     * @param diagram the diagram or table edited
     * @param view    the view the editor shows (its content when it is a component)
     */
    public EditorPane(Diagram diagram, Object view) {
        super(diagram.getName(), true, true, true, true);
        this.diagram = diagram;
        this.view = view;
        if (view instanceof Component) {
            getContentPane().add((Component) view);
        }
    }

    /** The diagram or table this editor edits. */
    public Diagram getDiagram() {
        return diagram;
    }

    /** The view this editor shows (a table view, a diagram view ...). */
    public Object getView() {
        return view;
    }

    /**
     * What is selected in the editor: the selection of its view when the view is a
     * SelectionContext, otherwise nothing.
     */
    public Selection getSelection() {
        return view instanceof SelectionContext ? ((SelectionContext) view).getSelection() : Selections.of();
    }

    /** The editor factory class (with its @Context) whose handlers the editor's menus offer, or null. */
    public Class<?> getPartClass() {
        return partClass;
    }

    public void setPartClass(Class<?> partClass) {
        this.partClass = partClass;
    }

    /** The tree view of the main window that shows this editor (a TreeScrollView), or null. */
    public Object getTreeScrollView() {
        return AppContext.instance.getMainWindow() == null ? null : AppContext.instance.getMainWindow().getTreeView();
    }
}
