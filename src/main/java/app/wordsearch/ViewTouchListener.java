package app.wordsearch;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchView;

/**
 * The mode picks the target type. Mode 0 expects an HHWordSearchView; a mismatched target throws
 * ClassCastException.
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
                Intrinsics.checkNotNullParameter(hHWordSearchView, "this$0");
                // Only records the press position; returning false leaves the event to the view.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Point point = hHWordSearchView.lastTouch;
                    point.x = (int) motionEvent.getX();
                    point.y = (int) motionEvent.getY();
                }
                return false;
            default:
                // The other mode (a library dropdown's touch handler) is in ViewTouchListenerInternals.java.
                return false;
        }
    }
}
