/*
 * Deletes one grid when the dialog's button is clicked: the fragment's storage removes the grid
 * for the stored description, then the fragment reloads its list.
 */
package app.ads;

import android.content.DialogInterface;

import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

/**
 * Yes button of the delete prompt: deletes the grid from storage and reloads the list.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final WSSHomeFragment fragment;
    public final HHGridDescription description;

    public ConfirmClickListener(WSSHomeFragment fragment, HHGridDescription description) {
        this.fragment = fragment;
        this.description = description;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requireContext throws IllegalStateException once the fragment is detached, and then
        // neither the delete nor the refresh happens.
        fragment.storage.deleteGrid(description, fragment.requireContext());
        fragment.refreshList();
    }
}
