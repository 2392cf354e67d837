/*
 * Stand-in for the host's save-file dialog (jutil): chooses the file to write and hands it to the
 * caller's writer.
 */
package net.dalvavo.jomt.jutil;

import java.awt.Component;
import java.io.File;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.stamp.ui.AppContext;

/**
 * A save dialog for files with one extension. The chosen file (with the extension added when it
 * lacks it) goes to the writer given to show; the chooser opens again while the writer reports a
 * failure (false), until the user cancels.
 */
public class FileSaveDialog {

    private final Component owner;
    private final String extension;
    private final String description;
    private final String defaultName;
    private final boolean acceptAllFilter;

    public FileSaveDialog(Component owner, String extension, String description, String defaultName,
            boolean acceptAllFilter) {
        this.owner = owner;
        this.extension = extension;
        this.description = description;
        this.defaultName = defaultName;
        this.acceptAllFilter = acceptAllFilter;
    }

    /** The directory the chooser starts in: the last directory used, or null for the home. */
    protected String getStartDirectory() {
        return AppContext.instance.getLastDirectory();
    }

    /** Shows the dialog; true when a file was chosen and written. */
    public boolean show(Function<File, Boolean> writer) {
        JFileChooser chooser = new JFileChooser(getStartDirectory());
        chooser.setAcceptAllFileFilterUsed(acceptAllFilter);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
        if (defaultName != null) {
            chooser.setSelectedFile(new File(defaultName));
        }
        while (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (!file.getName().endsWith("." + extension)) {
                file = new File(file.getPath() + "." + extension);
            }
            AppContext.instance.setLastDirectory(file.getParent());
            if (Boolean.TRUE.equals(writer.apply(file))) {
                return true;
            }
        }
        return false;
    }
}
