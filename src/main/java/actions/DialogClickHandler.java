/*
 * Forwards a dialog button click to the dismiss listener of the help web view client it was built
 * with.
 */
package actions;

import android.content.DialogInterface;

import app.progress.DismissListener;
import app.progress.HelpWebViewClient;

/**
 * OK button of the help dialog (kind 3): tells the client's listener that help was closed.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final HelpWebViewClient client;
    public final int kind;

    public DialogClickHandler(HelpWebViewClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read when the click happens, not at construction, so a listener set on the client later
        // is still reached; a null listener makes the click do nothing.
        DismissListener listener = client.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
