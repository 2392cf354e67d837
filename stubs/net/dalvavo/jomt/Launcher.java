/*
 * Stand-in for the host modelling tool's main class: it does only the host's part of starting the
 * STAMP/STPA plug-in (a main window on a new, empty project).
 */
package net.dalvavo.jomt;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public final class Launcher {

    private final JFrame frame = new JFrame("STAMP/STPA");
    private final JPanel projectPane = new JPanel(new BorderLayout());
    private final JDesktopPane desktop = new JDesktopPane();

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> new Launcher().open());
    }

    /** Builds and shows the main window: menu bar, project views on the left, editors on the right. */
    public void open() {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new JMenu("File"));
        frame.setJMenuBar(menuBar);
        projectPane.setPreferredSize(new Dimension(260, 600));
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, projectPane, desktop), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1200, 800);
        frame.setVisible(true);
    }

    public JFrame getFrame() {
        return frame;
    }
}
