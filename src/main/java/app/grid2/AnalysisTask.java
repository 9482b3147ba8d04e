/*
 * Runs one step of grid analysis on whatever thread starts it, in one of two modes fixed by
 * constructor argument order. Mode 0 calls GridCapture.detect; if that throws, the error is logged
 * and the throttle's lastRunTime and busy are reset, so updateFrame may start another capture once
 * the interval has passed. Mode 1 appends the capture to the overlay's incoming list while holding
 * the overlay's monitor.
 */
package app.grid2;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AnalysisTask implements Runnable {
    // 0 runs the analysis, 1 hands the finished capture to the overlay
    public final int mode;
    public final AnalysisThrottle state;
    public final GridCapture frame;

    public AnalysisTask(GridCapture gridCapture, AnalysisThrottle analysisThrottle) {
        this.mode = 0;
        this.frame = gridCapture;
        this.state = analysisThrottle;
    }

    public AnalysisTask(AnalysisThrottle analysisThrottle, GridCapture gridCapture) {
        this.mode = 1;
        this.state = analysisThrottle;
        this.frame = gridCapture;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                GridCapture gridCapture = this.frame;
                AnalysisThrottle analysisThrottle = this.state;
                Intrinsics.checkNotNullParameter(analysisThrottle, "this$0");
                try {
                    gridCapture.detect();
                } catch (Exception e) {
                    Log.e("GridDetection", "Error processing offthread analysis", e);
                    analysisThrottle.lastRunTime = System.currentTimeMillis();
                    analysisThrottle.busy = false;
                }
                return;
            default:
                AnalysisThrottle analysisThrottle2 = this.state;
                GridCapture gridCapture2 = this.frame;
                Intrinsics.checkNotNullParameter(analysisThrottle2, "this$0");
                Intrinsics.checkNotNullParameter(gridCapture2, "$frame");
                GridOverlay gridOverlay = analysisThrottle2.tracker;
                // The overlay object itself is the lock, so any code that reads or drains incoming
                // has to synchronize on that same object.
                synchronized (gridOverlay) {
                    gridOverlay.incoming.add(gridCapture2);
                }
        }
    }
}
