/*
 * Read by TrackingStateTask for its activity. lastState starts as null, so the first state seen
 * always differs from it.
 */
package tracking;

import androidx.fragment.app.FragmentActivity;

/**
 * Remembers the last AR tracking state, so the screen-on flag changes only when it does.
 */
public final class TrackingStateNotifier {
    public final FragmentActivity activity;
    public Object lastState;

    public TrackingStateNotifier(FragmentActivity activity) {
        this.activity = activity;
    }
}
