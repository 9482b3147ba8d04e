/*
 * Lets GroupSorterView's finishClassification be posted and run later, on whatever thread executes
 * the runnable.
 */
package app.tasks;

import app.sorter.GroupSorterView;

/**
 * Posted by GroupSorterView's first layout when there is no group to sort (kind 26): goes straight
 * on to letter assignment.
 */
public final class FinishClassificationRunnable implements Runnable {
    public final GroupSorterView sorter;
    public final int kind;

    public FinishClassificationRunnable(GroupSorterView sorter, int kind) {
        this.sorter = sorter;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each run calls it again; nothing here limits it to one run.
        sorter.finishClassification();
    }
}
