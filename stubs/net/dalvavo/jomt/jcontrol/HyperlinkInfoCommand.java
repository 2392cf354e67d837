/*
 * Stand-in for the host's hyperlink command (jcontrol): edits the hyperlinks attached to a model
 * object.
 */
package net.dalvavo.jomt.jcontrol;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.dalvavo.golf.control.ActionCommand;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Edits the hyperlinks (URLs or file paths, one a line) of the target object in a dialog. The
 * links are kept with the object while the program runs (the stand-in does not save them).
 */
public class HyperlinkInfoCommand extends ActionCommand {

    /** The object whose hyperlinks are edited; null: the command does nothing. */
    protected EObject getTargetObject() {
        return null;
    }

    @Override
    public void execute() {
        EObject target = getTargetObject();
        if (target == null) {
            return;
        }
        Hyperlinks links = Hyperlinks.of(target);
        JTextArea area = new JTextArea(String.join("\n", links.links), 6, 40);
        int answer = JOptionPane.showConfirmDialog(
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                new JScrollPane(area), "Hyperlinks", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            links.links = Arrays.stream(area.getText().split("\n")).map(String::trim)
                    .filter(s -> !s.isEmpty()).collect(Collectors.toList());
        }
    }

    private static final class Hyperlinks extends AdapterImpl {

        private List<String> links = new ArrayList<>();

        static Hyperlinks of(EObject object) {
            for (Object adapter : object.eAdapters()) {
                if (adapter instanceof Hyperlinks) {
                    return (Hyperlinks) adapter;
                }
            }
            Hyperlinks links = new Hyperlinks();
            object.eAdapters().add(links);
            return links;
        }

        @Override
        public boolean isAdapterForType(Object type) {
            return type == Hyperlinks.class;
        }
    }
}
