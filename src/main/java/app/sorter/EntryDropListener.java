/*
 * Relays a GroupPairView's image-view events back into that pair. When an entry's image view is
 * ready, its image is flown from the active group view to the evicted one. Validation re-checks
 * the evicted view's group through assignToGroup.
 */
package app.sorter;

import android.widget.ImageView;

import com.torletec.holding.wgskit.HHGridEntry;

public final class EntryDropListener implements EntryViewListener, ValidateListener {
    public final GroupPairView pairView;

    public EntryDropListener(GroupPairView groupPairView) {
        this.pairView = groupPairView;
    }

    @Override
    public void onEntryViewReady(HHGridEntry entry, ImageView imageView) {
        GroupPairView groupPairView = this.pairView;
        GroupPairView.animateEntryTo(groupPairView, entry, imageView, groupPairView.getActiveGroupView(), groupPairView.getEvictedEntriesGroupView());
    }

    @Override
    public void onValidated() {
        GroupPairView groupPairView = this.pairView;
        GroupPairView.assignToGroup(groupPairView, groupPairView.getEvictedEntriesGroupView());
    }
}
