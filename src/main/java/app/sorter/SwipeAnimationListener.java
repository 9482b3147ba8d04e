/*
 * Swaps the sorter's activeView and evictedView references when a slide ends, so the two pair
 * views take turns.
 */
package app.sorter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of GroupSorterView's slide (kind 7): the pair that slid in becomes the active one, the other
 * is hidden and put back in place, and clicks are on again.
 */
public final class SwipeAnimationListener extends AnimatorListenerAdapter {
    public final GroupSorterView sorter;
    public final int kind;

    public SwipeAnimationListener(GroupSorterView sorter, int kind) {
        this.sorter = sorter;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        GroupPairView previous = sorter.activeView;
        sorter.activeView = sorter.evictedView;
        sorter.evictedView = previous;
        previous.setVisibility(View.INVISIBLE);
        // The outgoing view's offset is reset to 0, so the next slide can move it from its resting
        // position.
        previous.setTranslationX(0.0f);
        sorter.activeView.setClickable(true);
        previous.setClickable(true);
    }
}
