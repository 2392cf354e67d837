/*
 * Stand-in for the host's command controller (golf control): it runs the commands that menus,
 * views and the plug-in start, on the Swing event thread.
 */
package net.dalvavo.golf.control;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs commands: a command object directly, or the command class that an event names by its
 * qualified class name (e.g. the analysis procedure view's create commands).
 */
public final class GolfController {

    private static final GolfController INSTANCE = new GolfController();

    private GolfController() {
    }

    public static GolfController getInstance() {
        return INSTANCE;
    }

    /** Executes the command on the Swing event thread, waiting for it when called elsewhere. */
    public void execute(BaseCommand command) {
        if (SwingUtilities.isEventDispatchThread()) {
            command.execute();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(command::execute);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Runs a new instance of the command class that the event's command id names; an id of the form
     * "class#index" also hands the index to the command (setIndex), as a menu item's parameter does.
     */
    public void handleEvent(CommandEvent event) {
        String[] id = event.getActionCommand().split("#", 2);
        BaseCommand command = createCommand(id[0]);
        if (id.length > 1) {
            command.setIndex(id[1]);
        }
        command.event = event;
        execute(command);
    }

    /** Runs the request's command, or a new instance of the class its command id names. */
    public void dispatch(CommandRequest request) {
        BaseCommand command = request.getCommand() != null ? request.getCommand()
                : createCommand(request.getActionCommand());
        command.event = request;
        execute(command);
    }

    /** A new instance of the named BaseCommand class (no-argument constructor). */
    BaseCommand createCommand(String className) {
        try {
            Class<?> type = Class.forName(className, true, GolfController.class.getClassLoader());
            if (!BaseCommand.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException("Not a command class: " + className);
            }
            return (BaseCommand) type.getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No command class " + className, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create command " + className, e);
        }
    }
}
