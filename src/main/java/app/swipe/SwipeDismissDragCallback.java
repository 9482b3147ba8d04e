/*
 * Drag callback for a view handled by a SwipeDismissBehavior. It records the capturing pointer and
 * the view's starting left edge, keeps the view at its current top and limits horizontal movement
 * to one view width. The directions allowed depend on behavior.d and are mirrored in right-to-left
 * layouts. The view fades as it moves away from its start. On release the callback picks a dismiss
 * target or the start position, and asks behavior.a.o to settle the view there. activePointerId of
 * -1 means no pointer holds the view.
 */
package app.swipe;

import support.DragCallback;

import android.view.View;
import android.view.ViewParent;

import async.SettleRunnable;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import viewsupport.ViewHelper;

public final class SwipeDismissDragCallback extends DragCallback {
    /**
     * Set on capture and reset to -1 on release; tryCaptureView uses it to refuse a second
     * pointer.
     */
    public int activePointerId;
    public final SwipeDismissBehavior behavior;
    /**
     * Left edge at capture; clamping, fading and release all measure from it.
     */
    public int savedLeft;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i) {
        WeakHashMap weakHashMap = ViewHelper.viewCache;
        int allowedSwipeDirection = 0;
        if (view.getLayoutDirection() == 1) {
            allowedSwipeDirection = 1;
        } else {
            allowedSwipeDirection = 0;
        }
        // With savedLeft 0 and width 300: d 0 in left-to-right allows [0, 300], and in
        // right-to-left allows [-300, 0]. d 1 swaps these two ranges. Any other value allows
        // [-300, 300].
        int min = this.behavior.d;
        int max;
        int width;
        if (min == 0) {
            if (allowedSwipeDirection != 0) {
                max = this.savedLeft - view.getWidth();
                width = savedLeft;
            } else {
                max = savedLeft;
                width = view.getWidth();
                width += max;
            }
        } else if (min != 1) {
            max = savedLeft - view.getWidth();
            width = savedLeft;
            width += view.getWidth();
        } else if (allowedSwipeDirection != 0) {
            max = savedLeft;
            width = view.getWidth();
            width += max;
        } else {
            max = savedLeft - view.getWidth();
            width = savedLeft;
        }
        // For example, with range [0, 300], i = -50 becomes 0 and i = 400 becomes 300.
        return Math.min(Math.max(max, i), width);
    }

    @Override
    public final int clampViewPositionVertical(View view, int i) {
        // Returning the current top keeps the drag horizontal.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int i) {
        // Left edge is stored before the drag moves the view, so every later offset is measured
        // from where it was grabbed.
        this.activePointerId = i;
        this.savedLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;
            // the flag is only raised while the parent is asked to stop intercepting
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int i) {
        this.behavior.getClass();
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        int width = view.getWidth();
        // With width 200, e 0.1 and f 0.6, fading runs from 20 to 120 pixels of movement. At 70
        // pixels the alpha is 1 − 50/100 = 0.5.
        float alphaStartSwipeDistance = (1.0F * width) * this.behavior.e;
        float alphaEndSwipeDistance = ((float) width) * this.behavior.f;
        float abs = (float) Math.abs(i - this.savedLeft);
        if (abs <= alphaStartSwipeDistance) {
            view.setAlpha(1.0F);
        } else if (abs >= alphaEndSwipeDistance) {
            view.setAlpha(0.0F);
        } else {
            view.setAlpha(Math.min(Math.max(0.0F, 1.0F - ((abs - alphaStartSwipeDistance) / (alphaEndSwipeDistance - alphaStartSwipeDistance))), 1.0F));
        }
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean direction = true;
        boolean dismiss;
        // On a fling: d 2 always dismisses, d 0 dismisses on a fling toward the layout's end side,
        // and d 1 dismisses on a fling toward its start side. Any other d does not dismiss.
        if (f != 0.0F) {
            WeakHashMap weakHashMap = ViewHelper.viewCache;
            boolean z = view.getLayoutDirection() == 1;
            int i = this.behavior.d;
            if (i == 2) {
                dismiss = true;
            } else if (i == 0) {
                dismiss = z ? f < 0.0F : f > 0.0F;
            } else if (i == 1) {
                dismiss = z ? f > 0.0F : f < 0.0F;
            } else {
                dismiss = false;
            }
        } else {
            int left = view.getLeft() - this.savedLeft;
            float viewWidth = view.getWidth();
            // without a fling the view has to be dragged at least half its width
            dismiss = Math.abs(left) >= Math.round(viewWidth * 0.5F);
        }
        int targetLeft;
        if (!dismiss) {
            targetLeft = this.savedLeft;
            direction = false;
        } else if (!(f < 0.0F)) {
            // A dismiss without a leftward fling goes a full width to the side the view is already
            // on; a leftward fling always targets one width to the left.
            targetLeft = view.getLeft() >= this.savedLeft ? this.savedLeft + width : this.savedLeft - width;
        } else {
            targetLeft = this.savedLeft - width;
        }
        // A SettleRunnable is posted only when o returns true, carrying true for a dismiss and
        // false for a return to the start.
        if (this.behavior.a.o(targetLeft, view.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(this.behavior, view, direction);
            WeakHashMap weakHashMap2 = ViewHelper.viewCache;
            view.postOnAnimation(settleRunnable);
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        int i2 = this.activePointerId;
        // A view can be captured when no pointer holds it, or again by the same pointer, and only
        // if behavior.s accepts the view.
        return (i2 == -1 || i2 == i) && this.behavior.s(view);
    }
}
