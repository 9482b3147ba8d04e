/*
 * A completion callback for an ad show that stores an int kind and does nothing when it is called.
 */
package callbacks;

import app.helpers.OnShowAdCompleteListener;

/**
 * Completion of an app-open ad show; the app does nothing more then.
 */
public final class NoOpShowAdCompleteListener implements OnShowAdCompleteListener {
    public final int kind;

    public NoOpShowAdCompleteListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onShowAdComplete() {
    }
}
