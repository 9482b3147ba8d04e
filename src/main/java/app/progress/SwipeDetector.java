/*
 * Turns horizontal flings on a view into left and right swipe callbacks. The constructor makes
 * itself the view's touch listener and passes every touch event to a GestureDetector, which calls
 * back onFling. The other gesture callbacks do nothing.
 */
package app.progress;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeDetector implements GestureDetector.OnGestureListener, View.OnTouchListener {
    public final GestureDetector detector;
    /**
     * May be null or set later; a swipe with no listener is still consumed.
     */
    public SwipeListener listener;

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        // Returning true from onDown makes the GestureDetector keep following the gesture so it
        // can report a fling.
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public SwipeDetector(View view) {
        this.detector = new GestureDetector(view.getContext(), this);
        view.setOnTouchListener(this);
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        try {
            // A null start event counts as a gesture that began at (0, 0).
            float y = motionEvent == null ? 0.0f : motionEvent.getY();
            float x = motionEvent == null ? 0.0f : motionEvent.getX();
            float y2 = motionEvent2.getY() - y;
            float x2 = motionEvent2.getX() - x;
            // A swipe needs more horizontal than vertical travel, over 100 pixels of it, and a
            // horizontal speed over 100 pixels per second. For example, 150 right and 40 down at
            // 800 px/s is a right swipe.
            if (Math.abs(x2) > Math.abs(y2) && Math.abs(x2) > 100.0f && Math.abs(f) > 100.0f) {
                if (x2 > 0.0f) {
                    SwipeListener swipeListener = this.listener;
                    if (swipeListener != null) {
                        swipeListener.onSwipeRight();
                        return true;
                    }
                    return true;
                } else {
                    SwipeListener swipeListener2 = this.listener;
                    if (swipeListener2 != null) {
                        swipeListener2.onSwipeLeft();
                    }
                }
            }
            // Every fling reports true as handled, whether or not it was a swipe.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        GestureDetector gestureDetector = this.detector;
        // The detector's answer becomes whether the view consumed the touch.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
