// Members of the merged class that no job reaches: library internals, kept out of the build.
package app.wordsearch;

import android.view.MotionEvent;
import android.view.View;

import u3.i;

/**
 * Handles finger releases only, and never consumes the touch event.
 */
public final class ViewTouchListener implements View.OnTouchListener {

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Object obj = this.target;
        // Every mode value takes the default branch, so the target is always cast to i.
        switch (mode) {
            default:
                i clickDebouncer = (i) obj;
                // Throws NullPointerException here when the target is null, before any state is
                // read.
                clickDebouncer.getClass();
                // Action 1 is MotionEvent.ACTION_UP, so presses and moves go straight to returning
                // false.
                if (motionEvent.getAction() == 1) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long lastTime = clickDebouncer.o;
                    // A negative gap, from the clock moving back, also counts as outside the
                    // window.
                    long elapsed = currentTimeMillis - lastTime;
                    // Releases more than 300 ms apart reset the flag before the call
                    boolean outsideWindow = elapsed < 0 || elapsed > 300;
                    if (outsideWindow) {
                        clickDebouncer.m = false;
                    }
                    clickDebouncer.u();
                    // The flag is set after the call, so u() sees true only when the previous
                    // release was within 300 ms.
                    clickDebouncer.m = true;
                    // The time is taken after u() returns, so the next gap is measured from the
                    // end of this call.
                    clickDebouncer.o = System.currentTimeMillis();
                }
                return false;
        }
    }
}
