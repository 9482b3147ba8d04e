/*
 * Turns a short tap on a WordLinesView into a callback that reports which drawn word line was hit.
 * The constructor registers itself as the view's touch listener. onTouch stores the press position
 * on ACTION_DOWN; on ACTION_UP the gesture counts as a tap only if the finger moved at most 10
 * pixels. The tap is resolved to a line index via findLineIndexAt and, when a host is set, passed
 * with that line's text to the fragment held as the host's owner.
 */
package app.wordsearch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.callbacks.OwnerCallback;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchViewFragment;

public final class LineTouchListener implements View.OnTouchListener {
    /**
     * While null, taps are still consumed but nothing is reported.
     */
    public OwnerCallback host;
    public final WordLinesView lineListView;
    public float downX;
    public float downY;

    public LineTouchListener(WordLinesView wordLinesView) {
        Intrinsics.checkNotNullParameter(wordLinesView, "lineListView");
        this.lineListView = wordLinesView;
        wordLinesView.setOnTouchListener(this);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            // Consuming DOWN is what makes Android deliver the matching UP to this listener;
            // returning false here would mean taps never resolve.
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            // Move, cancel and other actions are left unconsumed.
            return false;
        } else {
            float upX = motionEvent.getX();
            float upY = motionEvent.getY();
            // Example: a release 6 px right and 8 px down from the press is exactly 10 px away and
            // still counts as a tap; 7 and 8 give about 10.6 and is rejected.
            float deltaX = Math.abs(upX - this.downX);
            float deltaY = Math.abs(upY - this.downY);
            // Only a release close to the press position counts as a tap
            if (!(Math.sqrt(Math.pow((double) deltaY, 2.0d) + Math.pow((double) deltaX, 2.0d)) <= 10.0d)) {
                return false;
            }
            PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
            WordLinesView wordLinesView = this.lineListView;
            int tappedIndex = wordLinesView.findLineIndexAt(pointF);
            int lineIndex = wordLinesView.findLineIndexAt(pointF);
            WordLine wordLine = lineIndex >= 0 ? (WordLine) wordLinesView.words.get(lineIndex) : null;
            OwnerCallback callback = this.host;
            if (!(callback == null || wordLine == null)) {
                String text = wordLine.getText();
                // The owner must be an HHWordSearchViewFragment, or this cast throws
                // ClassCastException.
                HHWordSearchViewFragment hHWordSearchViewFragment = (HHWordSearchViewFragment) callback.owner;
                hHWordSearchViewFragment.onWordLineTapped(tappedIndex, text);
            }
            // A tap that hits no line is consumed as well.
            return true;
        }
    }
}
