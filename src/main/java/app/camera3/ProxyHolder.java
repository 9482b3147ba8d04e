/*
 * Routes swipe and invalidation callbacks to one target object whose type depends on kind. For
 * swipes, kind 7 treats the target as a LetterPagesView and posts a delayed TaskRunnable, mode 0
 * on a right swipe and mode 3 on a left swipe. Any other kind treats it as an OnboardingFragment
 * and moves back or forward a page. Invalidation treats the target as a GroupPairView whatever
 * kind is. A target of the wrong type for its kind fails with a ClassCastException on the first
 * callback.
 */
package app.camera3;

import app.editor.LetterPagesView;
import app.editor.TaskRunnable;
import app.onboarding.OnboardingFragment;
import app.progress.SwipeListener;
import app.sorter.InvalidateListener;
import app.sorter.GroupPairView;

public class ProxyHolder implements SwipeListener, InvalidateListener {
    public final int kind;
    public final Object target;

    public ProxyHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSwipeRight() {
        switch (this.kind) {
            case 7:
                LetterPagesView pagesView = (LetterPagesView) this.target;
                // postDelayed uses the Thread only as a Runnable, so TaskRunnable runs on the
                // view's message queue after 200 ms.
                pagesView.postDelayed(new Thread(new TaskRunnable(pagesView, 0)), 200L);
                return;
            default:
                OnboardingFragment onboardingFragment = (OnboardingFragment) this.target;
                int i = onboardingFragment.pageIndex;
                // At page 0 a right swipe does nothing, so pageIndex never drops below zero.
                if (i != 0) {
                    onboardingFragment.pageIndex = i - 1;
                    onboardingFragment.bindPage();
                    return;
                }
                return;
        }
    }

    @Override
    public void onSwipeLeft() {
        switch (this.kind) {
            case 7:
                LetterPagesView pagesView = (LetterPagesView) this.target;
                // The step advances only when the current group is verified. currentIndex must be a
                // valid index into groups.
                if (pagesView.groups.get(pagesView.currentIndex).verified) {
                    pagesView.postDelayed(new Thread(new TaskRunnable(pagesView, 3)), 200L);
                    return;
                }
                return;
            default:
                OnboardingFragment.advancePage((OnboardingFragment) this.target);
                return;
        }
    }

    @Override
    public void onInvalidated() {
        GroupPairView groupPairView = (GroupPairView) this.target;
        GroupPairView.assignSpawnedToGroup(groupPairView, groupPairView.getActiveGroupView());
    }
}
