/*
 * Sends a tapped entry from a sorter pair's evicted box back to its active box by handing the
 * entry and its image view to GroupPairView.animateEntryTo. Both boxes are looked up on the pair
 * at each call, so the pair's current box views are the ones used.
 */
package app.binding;

import android.widget.ImageView;

import app.sorter.EntryViewListener;
import app.sorter.GroupPairView;

import com.torletec.holding.wgskit.HHGridEntry;

/**
 * Remove listener of a sorter pair's evicted box: a cell tapped there flies back into the active
 * box.
 */
public final class EntryReturnListener implements EntryViewListener {
    public final GroupPairView pairView;

    public EntryReturnListener(GroupPairView pairView) {
        this.pairView = pairView;
    }

    @Override
    public void onEntryViewReady(HHGridEntry entry, ImageView imageView) {
        GroupPairView.animateEntryTo(pairView, entry, imageView, pairView.getEvictedEntriesGroupView(), pairView.getActiveGroupView());
    }
}
