/*
 * Finishes moving one entry between a sorter pair's boxes when its animation ends. All four
 * references are captured when the animation is set up, so the end step needs no lookup.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import app.sorter.GroupPairView;
import app.sorter.ImageGroupView;

import com.torletec.holding.wgskit.HHGridEntry;

/**
 * End of a cell image's flight in a sorter pair: the flying copy goes and the entry joins the
 * target box's group.
 */
public final class EntryFlightEndListener extends AnimatorListenerAdapter {
    public final GroupPairView pair;
    public final ImageView copy;
    public final ImageGroupView target;
    public final HHGridEntry entry;

    public EntryFlightEndListener(GroupPairView pair, ImageView copy, ImageGroupView target, HHGridEntry entry) {
        this.pair = pair;
        this.copy = copy;
        this.target = target;
        this.entry = entry;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flying copy leaves the pair first, whether or not the target has a group.
        pair.removeView(copy);
        // A target without a group still rebuilds its images and buttons, but in that case the
        // entry is added nowhere.
        if (target.group != null) {
            target.group.entries.add(entry);
        }
        target.rebuildImages();
        target.updateButtons();
    }
}
