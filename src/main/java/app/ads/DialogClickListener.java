/*
 * Dialog button handler that makes the home fragment's grid adapter redraw one row.
 */
package app.ads;

import android.content.DialogInterface;

import app.grid4.GridListAdapter;

import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rebinds the row at the index fixed at construction and ignores the index the dialog passes in.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final WSSHomeFragment fragment;
    public final int position;

    public DialogClickListener(WSSHomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        WSSHomeFragment fragment = this.fragment;
        // Both Intrinsics checks fail fast: first for a missing fragment, then for a fragment
        // whose adapter is still null when the dialog is clicked.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        GridListAdapter controller = fragment.getAdapter();
        Intrinsics.checkNotNull(controller);
        controller.notifyItemChanged(this.position);
    }
}
