/*
 * run always casts target to TimedLabel and calls onTimerFinished, whatever kind holds; a target
 * of any other type throws ClassCastException.
 */
package app.tasks;

import app.progress.TimedLabel;

/**
 * Runnable chosen by kind; kind 23 ends the display period of a TimedLabel.
 */
public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public SwitchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TimedLabel.onTimerFinished((TimedLabel) target);
    }
}
