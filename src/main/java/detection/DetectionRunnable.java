/*
 * Wraps one call to the view's updateDetectionView in a Runnable; kind is stored, but run never
 * reads it.
 */
package detection;

import com.torletec.holding.wgskit.camera.HHGridDetectionView;

/**
 * Re-runs the view choice after a detection view failed (kind 0 from onResume, 1 from adding the
 * view); both kinds do the same.
 */
public final class DetectionRunnable implements Runnable {
    public final HHGridDetectionView view;
    public final int kind;

    public DetectionRunnable(HHGridDetectionView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.updateDetectionView();
    }
}
