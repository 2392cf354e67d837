/*
 * Stand-in for the host's reflective action (golf control): an action listener that runs the
 * command class it names.
 */
package net.dalvavo.golf.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Runs the command whose class it names, through GolfController, on each action. */
public class ReflectiveAction implements ActionListener {

    private final String className;

    /** @param className the qualified name of a BaseCommand class with a no-argument constructor */
    public ReflectiveAction(String className) {
        this.className = className;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GolfController controller = GolfController.getInstance();
        BaseCommand command = controller.createCommand(className);
        command.event = event;
        controller.execute(command);
    }
}
