/*
 * Dialog button listener with an empty body, so pressing the button only dismisses the dialog.
 */
package app.billing;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
