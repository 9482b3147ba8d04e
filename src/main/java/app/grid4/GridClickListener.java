/*
 * Serves two click actions through one class, chosen by kind, with target, data and view cast to
 * different types in each branch. Kind 0 opens a grid description in the home fragment unless its
 * spinner is visible. Any other kind removes an entry from an image group, resets its verified
 * flag, notifies an optional listener and rebuilds the images. The constructor arguments must
 * match the kind, because a mismatch fails with ClassCastException only when the click arrives.
 */
package app.grid4;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;

import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.HHGridEntry;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import app.sorter.EntryGroup;
import app.sorter.EntryViewListener;
import app.sorter.ImageGroupView;

/**
 * Click listener for a grid item (kind 0) and for removing an entry image (other kinds).
 *
 */
public final class GridClickListener implements View.OnClickListener {
    /**
     * 0 selects the grid-open branch, and every other value falls through to entry removal.
     */
    public final int kind;
    public final Object target;
    public final Object data;
    public final Object view;

    public GridClickListener(Object target, Object data, Object view, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                WSSHomeFragment fragment = (WSSHomeFragment) this.target;
                // Throws if the fragment is null, before any state is touched.
                Intrinsics.checkNotNullParameter(fragment, "$onClickListener");
                HHGridDescription gridDescription = (HHGridDescription) this.data;
                GridItemViewHolder item = (GridItemViewHolder) this.view;

                // The adapter position is computed and not used.
                item.getAbsoluteAdapterPosition();

                // While the spinner shows, the click does nothing.
                if (fragment.getSpinner().getVisibility() == View.VISIBLE) {
                    break;
                } else {
                    fragment.openGrid(gridDescription);
                    break;
                }
            default:
                ImageGroupView imageGroupView = (ImageGroupView) this.target;
                Intrinsics.checkNotNullParameter(imageGroupView, "this$0");
                final HHGridEntry entry = (HHGridEntry) this.data;
                final ImageView imageView = (ImageView) this.view;

                // Sets needsRecalc on the shared grid state before the entry list changes.
                imageGroupView.images.getGridState().needsRecalc = true;

                final EntryGroup group = imageGroupView.group;
                // A null group throws here, so this branch needs the image view to hold a group.
                Intrinsics.checkNotNull(group);
                group.entries.remove(entry);

                imageGroupView.setVerified(false);
                // The listener is optional: with none set, the removal still happens and the
                // images are still rebuilt.
                final EntryViewListener removeListener = imageGroupView.removeListener;
                if (removeListener != null) {
                    removeListener.onEntryViewReady(entry, imageView);
                }

                // Runs last, after the removal, the verified reset and the listener call.
                imageGroupView.rebuildImages();
        }
    }
}
