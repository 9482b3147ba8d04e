package callbacks;

import app.helpers.AdHelper;

/**
 * Completion of an app-open ad show; the app does nothing more then.
 */
public final class DispatchAction implements AdHelper {
    public final int kind;

    public DispatchAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onShowAdComplete() {
    }
}
