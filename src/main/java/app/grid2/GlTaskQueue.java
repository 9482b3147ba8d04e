/*
 * Holds Runnables that other threads append under lock and one thread drains through runPending,
 * which copies and clears the list while locked and then runs the copy with the lock released.
 */
package app.grid2;

import java.util.ArrayList;

/**
 * Tasks queued for the GL thread, which runs them once per frame before the session update.
 * lock guards tasks; a task run through TaskRunnable kind 22 notifies monitor when it is done.
 */
public final class GlTaskQueue {
    public final Object lock = new Object();
    public final ArrayList<Runnable> tasks = new ArrayList<>();
    public final Object monitor = new Object();

    /** Runs and removes the tasks queued so far. */
    public final void runPending() {
        ArrayList<Runnable> pending;
        synchronized (lock) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        // Running outside the lock lets a task queue more work, and that work waits for the next
        // call.
        for (Runnable task : pending) {
            task.run();
        }
    }
}
