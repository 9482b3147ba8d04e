/*
 * Runs when a dialog is shown and sets the text color of its three standard buttons to the accent
 * color ContextColors gives for the dialog's context.
 */
package app.progress;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import theme.ContextColors;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    /**
     * The dialog whose buttons get recolored; onShow ignores its own argument and uses this field.
     */
    public DialogButtonColorizer(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // The negative, positive and neutral buttons all get the context's accent color.
        TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns null when the dialog has no such button, so each button is checked
        // before coloring.
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextColors.accentColor(dialog.getContext()));
        }
        TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(ContextColors.accentColor(dialog.getContext()));
        }
        TextView neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setTextColor(ContextColors.accentColor(dialog.getContext()));
        }
    }
}
