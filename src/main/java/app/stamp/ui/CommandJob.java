/*
 * Runs one EMF command on a transactional domain's command stack, later, on the Swing event
 * thread, and reports the outcome through a future. schedule only queues run; done() lets code in
 * this package wait for completion or failure.
 */
package app.stamp.ui;

import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A job that executes one command on an editing domain's command stack, so that it can be undone.
 * Scheduling queues the job on the Swing event thread and returns at once; JobRunner.whenDone
 * tells when the job has run.
 */
public class CommandJob {

    private final TransactionalEditingDomain domain;
    private final Command command;
    /**
     * Completed once, by run: normally after execute returns, exceptionally when execute throws.
     */
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    public CommandJob(TransactionalEditingDomain domain, Command command) {
        this.domain = domain;
        this.command = command;
    }

    /** Queues the job: the command is executed later on the Swing event thread. */
    public void schedule() {
        SwingUtilities.invokeLater(this::run);
    }

    private void run() {
        try {
            domain.getCommandStack().execute(command);
        } catch (RuntimeException e) {
            // The future is failed first so that waiters learn of the failure; the exception is
            // then rethrown on the event thread.
            done.completeExceptionally(e);
            throw e;
        }
        done.complete(null);
    }

    /** Completes once the command has been executed, exceptionally when executing failed. */
    CompletableFuture<Void> done() {
        return done;
    }
}
