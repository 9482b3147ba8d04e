/*
 * Holds the config of one run and, through finish, reports success back to the GridTask that owns
 * it.
 */
package gridtasks;

import config.GridConfig;

/**
 * State of one GridTask run: the options it was started with and the task to tell when it ends.
 */
public final class GridTaskRun {
    public GridConfig config;
    public final GridTask task;

    public GridTaskRun(GridTask task) {
        this.task = task;
    }

    /** Ends the run successfully. */
    public void finish() {
        task.finish(true);
    }
}
