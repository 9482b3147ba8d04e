package app.wordsearch;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import L5.h_2;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchView;

import u3.i;

/**
 * The mode picks the target type. Mode 0 expects an HHWordSearchView and any other value an i; a
 * mismatched target throws ClassCastException.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public ViewTouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Object obj = this.target;
        switch (mode) {
            case 0:
                HHWordSearchView hHWordSearchView = (HHWordSearchView) obj;
                h_2.e(hHWordSearchView, "this$0");
                // Only records the press position; returning false leaves the event to the view.
                if (motionEvent.getActionMasked() == 0) {
                    Point point = hHWordSearchView.touchDownPoint;
                    point.x = (int) motionEvent.getX();
                    point.y = (int) motionEvent.getY();
                }
                return false;
            default:
                i clickDebouncer = (i) obj;
                clickDebouncer.getClass();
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
                    clickDebouncer.o = System.currentTimeMillis();
                }
                return false;
        }
    }
}
