package app.editor;

/**
 * Notified by the letter pages view once the last group has been solved.
 */
public interface OnProcessCompleteListener {
    /**
     * Runs inside onGroupSolved, in place of moving to a next group.
     */
    void onProcessComplete();
}
