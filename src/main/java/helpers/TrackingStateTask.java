/*
 * A Runnable that sets or clears the keep-screen-on window flag of the notifier's activity,
 * depending on its kind.
 */
package helpers;

import android.app.Activity;
import android.view.WindowManager;

import tracking.TrackingStateNotifier;

/**
 * Keeps the screen on while AR tracks (kind 1) and lets it turn off otherwise (kind 0).
 */
public final class TrackingStateTask implements Runnable {
    public final TrackingStateNotifier notifier;
    public final int kind;

    public TrackingStateTask(TrackingStateNotifier notifier, int kind) {
        this.notifier = notifier;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The activity is read from the shared notifier at run time.
        Activity activity = notifier.activity;
        // Any kind other than 1 clears the flag, so 0 and every other value behave alike.
        if (kind == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
