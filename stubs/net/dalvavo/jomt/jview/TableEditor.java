/*
 * Stand-in for the host's table editor (jview): an editor pane on a table, showing the table view
 * that the table's editor factory made. It tells the view when it becomes active, runs its modes
 * on the view, and offers the view's selection to the menus of its factory's @Context.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.util.List;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.stamp.ui.AppContext;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.Mode;

/** An editor on a table (a diagram shown as a table), showing it in a table view. */
public class TableEditor extends EditorPane {

    private static final long serialVersionUID = 1L;

    /** The mode of an editor that is never shown: it only builds its view (e.g. for an export). */
    public static final int BACKGROUND_MODE = 1;

    /**
     * @param table     the table edited
     * @param view      the view showing it (bound to the table already)
     * @param partClass the class declaring the editor's @Context (its menu handlers)
     */
    public TableEditor(Diagram table, TableView view, Class<?> partClass) {
        super(table, view);
        setPartClass(partClass);
        view.setEditor(this);
        if (!(view instanceof Component)) {
            getContentPane().add(view.getComponent());
        }
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                EditorPane previous = AppContext.instance.getCurrentEditor();
                view.onViewChanged(previous == TableEditor.this ? null : previous);
            }
        });
    }

    /** Installs the editor's modes on its view. */
    public void setModes(List<Mode> modes) {
        for (Mode mode : modes) {
            mode.install(getView());
        }
    }

    /** The table view this editor shows. */
    public TableView getTableView() {
        return (TableView) getView();
    }

    /** Sets the editor's mode: a BACKGROUND_MODE editor stays hidden. */
    public void setMode(int mode) {
        if (mode == BACKGROUND_MODE) {
            setVisible(false);
        }
    }

    /** Closes the editor: it leaves the desktop (if it was on it) and releases its window. */
    public void remove() {
        dispose();
    }
}
