/*
 * Stand-in for the host's registry of active editors (jcontrol): the editors open on the main
 * window's desktop, the current one first.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import app.stamp.ui.AppContext;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jview.EditorPane;

/** Finds what the open editors edit. */
public final class ActiveEditors {

    private static final ActiveEditors INSTANCE = new ActiveEditors();

    private ActiveEditors() {
    }

    public static ActiveEditors getInstance() {
        return INSTANCE;
    }

    /**
     * The diagram or table of the given type edited by the current editor or, failing that, by the
     * first other open editor; null when none is.
     */
    public Object findModel(Class<?> type) {
        List<Diagram> models = new ArrayList<>();
        EditorPane current = AppContext.instance.getCurrentEditor();
        if (current != null) {
            models.add(current.getDiagram());
        }
        models.addAll(AppContext.instance.getDiagramSet());
        for (Diagram model : models) {
            if (type.isInstance(model)) {
                return model;
            }
        }
        return null;
    }
}
