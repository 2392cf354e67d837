/*
 * A replacement mode that takes over the default ID of the note anchor creation mode for a note
 * mode context, using the standard note anchor icon.
 */
package app.stamp.ui;

import javax.swing.ImageIcon;

import net.dalvavo.jomt.jview.DiagramIcons;
import net.dalvavo.jomt.jview.ReplacementMode;

/**
 * {@link net.dalvavo.jomt.jcontrol.CreateNoteAnchor}の置き換え用クラス
 *
 *
 */
public class NoteAnchorCreateMode extends ReplacementMode {

    /**
     * コンストラクタ
     *
     * @param coreContext
     */
    public NoteAnchorCreateMode(NoteModeContext coreContext) {
        super(coreContext);
        redefineDefaultID("net.dalvavo.stpa.stamp.ui.control.mode.CreateNoteAnchorMode",
                new ModeIcon((ImageIcon) DiagramIcons.getNoteAnchorIcon()));
    }
}
