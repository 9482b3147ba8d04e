/*
 * Runs the creator fragment's discardAndNavigateBack when its dialog button is clicked. The dialog
 * and the button index play no part, and the fragment is fixed when the listener is built.
 */
package actions;

import android.content.DialogInterface;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;

/**
 * Positive button of the creator's discard prompt (kind 2): drops the draft and goes back.
 */
public final class DiscardCreationListener implements DialogInterface.OnClickListener {
    public final HHWordSearchCreatorFragment fragment;
    public final int kind;

    public DiscardCreationListener(HHWordSearchCreatorFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.discardAndNavigateBack();
    }
}
