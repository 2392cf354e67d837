/*
 * Stand-in for the host's file chooser (golf.widget): a Swing file chooser over the active window.
 */
package net.dalvavo.golf.widget;

import java.awt.KeyboardFocusManager;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** A file chooser that opens over the active window and reports whether the user approved. */
public class FileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    public FileChooser(String directory) {
        super(directory);
    }

    /** Shows only the files with the extension (e.g. "xml"), described by the text. */
    public void addFilter(String extension, String description) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extension);
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    /** Shows the open dialog; true when the user chose a file. */
    public boolean showOpen() {
        return showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                == APPROVE_OPTION;
    }

    /** Shows the save dialog; true when the user chose a file. */
    public boolean showSave() {
        return showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow())
                == APPROVE_OPTION;
    }
}
