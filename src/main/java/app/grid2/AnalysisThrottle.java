/*
 * Holds the shared state that limits how often updateFrame starts a GridCapture. A new capture
 * starts only when busy is false and at least 1000 / maxFps ms, 100 ms here, have passed since
 * lastRunTime.
 */
package app.grid2;

import android.os.Handler;
import android.os.Looper;

public final class AnalysisThrottle {
    public final GridOverlay tracker;
    public final ArSessionHolder sessionHolder;
    public final Handler handler;
    public final float maxFps;
    public long lastRunTime;
    public boolean busy;
    public GridCapture currentAnalysis;

    public AnalysisThrottle(GridOverlay gridOverlay, ArSessionHolder sessionHolder) {
        this.tracker = gridOverlay;
        this.sessionHolder = sessionHolder;
        this.handler = new Handler(Looper.getMainLooper());
        this.maxFps = 10.0f;
    }
}
