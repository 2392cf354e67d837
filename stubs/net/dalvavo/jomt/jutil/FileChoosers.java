/*
 * Stand-in for the host's file chooser factory (jutil).
 */
package net.dalvavo.jomt.jutil;

import javax.swing.JFileChooser;

import net.dalvavo.golf.widget.FileChooser;

/** Makes the file choosers of the application's dialogs. */
public final class FileChoosers {

    private static final FileChoosers INSTANCE = new FileChoosers();

    private FileChoosers() {
    }

    public static FileChoosers getInstance() {
        return INSTANCE;
    }

    /**
     * A chooser starting in the directory (the user's home when null), titled with the dialog type
     * ("Open Dialog", "Save File", ...); a type naming "Save" makes a save dialog.
     */
    public FileChooser create(String directory, String dialogType) {
        FileChooser chooser = new FileChooser(directory);
        chooser.setDialogTitle(dialogType);
        chooser.setDialogType(dialogType != null && dialogType.contains("Save")
                ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
        return chooser;
    }
}
