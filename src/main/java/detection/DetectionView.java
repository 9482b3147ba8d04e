/*
 * Extends DefaultLifecycleObserver, whose lifecycle methods default to no-ops. An implementation
 * overrides only the ones it needs and must be added to a lifecycle to receive them.
 */
package detection;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.torletec.holding.wgskit.HHGrid;

/**
 * One camera detection view (OpenCV, CameraX or ARCore). It follows the lifecycle of the
 * HHGridDetectionView that hosts it.
 */
public interface DetectionView extends DefaultLifecycleObserver {
    boolean getRealTimeOCR();

    void setRealTimeOCR(boolean enabled);

    /** The grid at a tapped view point, or null. */
    HHGrid detectGridAt(float x, float y);

    /** The grid the whole view currently shows, or null. */
    HHGrid detectGrid();
}
