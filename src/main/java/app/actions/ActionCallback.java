/*
 * A dismiss listener that does nothing for any kind, so closing the dialog it is attached to
 * starts no further step.
 */
package app.actions;

import app.progress.DismissListener;

/**
 * Dismiss callback chosen by kind. Kind 7: the creator's help dialog; nothing follows its closing.
 */
public final class ActionCallback implements DismissListener {
    public final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
    }
}
