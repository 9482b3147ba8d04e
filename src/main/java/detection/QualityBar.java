/*
 * Extends a fillable progress bar with two plain properties: the grid the fill was computed for
 * and its quality level. A static helper turns a score into a fill value. The setters only store
 * their values and do not trigger a redraw.
 */
package detection;

import android.content.Context;
import android.util.AttributeSet;

import app.progress.FillableProgressBase;

import com.torletec.holding.wgskit.HHGrid;

/**
 * The camera screen's scan quality bar: the grid its progress was computed for and its status.
 */
public final class QualityBar extends FillableProgressBase {
    public HHGrid grid;
    public QualityLevel status = QualityLevel.None;

    public QualityBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public final HHGrid getGrid() {
        return grid;
    }

    public final void setGrid(HHGrid grid) {
        this.grid = grid;
    }

    public final QualityLevel getStatus() {
        return status;
    }

    public final void setStatus(QualityLevel status) {
        this.status = status;
    }

    /**
     * Maps a score from [inLow, inHigh] onto [outLow, outHigh] the other way round, since lower
     * scores are better: inLow gives outHigh and inHigh gives outLow. The result is clamped to
     * [outLow, outHigh]. For example, 15 in 0..30 onto 67..100 gives 84. An empty or reversed
     * input range (the Insufficient band of a small grid) gives outHigh up to inLow, else outLow.
     */
    public static int scale(int value, int inLow, int inHigh, int outLow, int outHigh) {
        if (inHigh <= inLow) {
            return value <= inLow ? outHigh : outLow;
        }
        // Float division keeps the fraction: 10 in 0..30 gives 0.333 rather than 0.
        float fraction = (float) (value - inLow) / (float) (inHigh - inLow);
        int result = Math.round(outHigh - fraction * (outHigh - outLow));
        // Clamping handles values outside the input range: 40 in 0..30 onto 67..100 gives 56,
        // which is raised to 67.
        return Math.max(outLow, Math.min(outHigh, result));
    }
}
