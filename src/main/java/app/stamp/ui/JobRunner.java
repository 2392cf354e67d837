/*
 * Turns a command job's completion into a future whose chained work runs on a chosen thread.
 */
package app.stamp.ui;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import javax.swing.SwingUtilities;

/** Runs follow-up work once a command job has run. */
public final class JobRunner {

    /**
     * Runs the task at once when already on the event thread, instead of queueing another event.
     */
    private static final Executor SWING_THREAD = task -> {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    };

    private JobRunner() {
    }

    /**
     * A future that completes once the job has run; the work chained to it (thenRun ...) then
     * runs on the Swing event thread when inUiThread is true, on a background thread otherwise.
     * Ask before the job is scheduled. Work is not run when the job failed.
     */
    public static CompletableFuture<Void> whenDone(CommandJob job, boolean inUiThread) {
        // An empty task run on the chosen executor moves completion onto that thread, so non-async
        // stages chained to the result run there too.
        return job.done().thenRunAsync(() -> {
        }, inUiThread ? SWING_THREAD : ForkJoinPool.commonPool());
    }
}
