package app.ads;

import android.content.DialogInterface;

import app.runtime.Checks;
import app.selection.SelectionController;

import com.torletec.holding.wgskit.wss.WSSHomeFragment;

/**
 * Selects the index fixed at construction and ignores the index the dialog passes in.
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
        Checks.checkParameterNotNull(this$0, "this$0");
        SelectionController controller = this$0.adapter;
        // Throws if the fragment's adapter is null, for example once the fragment has been torn
        // down.
        Checks.checkNotNull(controller);
        int which = this.which;
        controller.handler.select(which);
    }
}
