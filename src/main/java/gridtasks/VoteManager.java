package gridtasks;

import config.GridConfig;

/**
 * State of one GridTask run: the options it was started with and the task to tell when it ends.
 */
public final class VoteManager {
    public GridConfig state;
    public final GridTask helper;

    public VoteManager(GridTask helper) {
        this.helper = helper;
    }

    /** Ends the run successfully. */
    public void finish() {
        helper.finish(true);
    }
}
