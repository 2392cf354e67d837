/*
 * An abstract editor base whose mode list is the inherited list with a GenericTableMode for the
 * editor added at the end. The Context annotation names the message bundle for its context menus.
 */
package app.stamp.ui;

import java.util.List;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.table.ui.mode.GenericTableMode;
import net.dalvavo.ui.menu.annotation.Context;

/**
 * コンテキストメニューを規定するためのクラス
 *
 *
 */
@Context(baseName = "net.dalvavo.stpa.stamp.ui.menu.handler.messages")
public abstract class TableEditorBase  extends ModeListBase {

    @Override
    protected List<Mode> createModes(EditorPane aEditor,
            boolean createTransitionMode) {
        // The inherited list is modified in place, so super.createModes must return a list that
        // can be modified.
        List<net.dalvavo.golf.control.Mode> modes = super.createModes(aEditor, createTransitionMode);
        modes.add(new GenericTableMode(aEditor));
        return modes;
    }    
}
