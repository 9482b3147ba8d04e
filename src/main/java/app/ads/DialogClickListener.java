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
    public final int which;

    public DialogClickListener(WSSHomeFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        WSSHomeFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        GridListAdapter controller = this$0.getAdapter();
        // Throws if the fragment's adapter is null, for example once the fragment has been torn
        // down.
        Intrinsics.checkNotNull(controller);
        int which = this.which;
        controller.notifyItemChanged(which);
    }
}
