/*
 * Executes a command synchronously on the command stack of the current project's editing domain,
 * taken from ProjectHolder.
 */
package app.stamp.ui;

import net.dalvavo.jmodel.ProjectModel;

import org.eclipse.emf.common.command.Command;

/** Executes a command at once on the command stack of the open project's domain. */
public final class CommandRunner {

    private CommandRunner() {
    }

    /**
     * Executes the command now, on the calling thread, so its result can be read right after; it
     * can be undone. A command that cannot execute is disposed of without effect.
     */
    public static void run(Command command) {
        ProjectModel project = ProjectHolder.instance.getCurrentProject();
        // With no open project there is no domain to execute on, so the call fails rather than
        // silently dropping the command.
        if (project == null) {
            throw new IllegalStateException("No project is open");
        }
        // Runs on the caller's thread, unlike CommandJob, which defers to the Swing event thread.
        project.session.getDomain().getCommandStack().execute(command);
    }
}
